package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A pending verification. */
@Serializable
data class PendingVerification(
    val id: Int,
    val type: Labeled,
    @SerialName("donor_profile_id") val donorProfileId: Int,
    @SerialName("donor_public_id") val donorPublicId: String? = null,
    @SerialName("donor_name") val donorName: String? = null,
    @SerialName("blood_group") val bloodGroup: String? = null,
    @SerialName("requested_at") val requestedAt: String? = null,
)
