package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One alert sent to the user about a blood request. */
@Serializable
data class Alert(
    val id: Int,
    val status: Labeled,
    @SerialName("can_respond") val canRespond: Boolean = false,
    @SerialName("notified_at") val notifiedAt: String? = null,
    @SerialName("responded_at") val respondedAt: String? = null,
    val request: BloodRequest,
    @SerialName("facility_address") val facilityAddress: String? = null,
)
