package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Donor lookup result. Only [id] and [publicId] are required on the wire;
 * the remaining fields fall back to null (or false for [eligibleNow]) when absent.
 */
@Serializable
data class DonorLookup(
    val id: Int,
    @SerialName("public_id") val publicId: String,
    val name: String? = null,
    @SerialName("blood_group") val bloodGroup: String? = null,
    @SerialName("blood_group_status") val bloodGroupStatus: String? = null,
    @SerialName("identity_status") val identityStatus: String? = null,
    @SerialName("eligible_now") val eligibleNow: Boolean = false,
)
