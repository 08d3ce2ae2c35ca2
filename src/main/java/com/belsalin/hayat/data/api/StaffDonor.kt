package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Donor summary as seen by staff.
@Serializable
data class StaffDonor(
    val id: Int,
    @SerialName("public_id") val publicId: String = "",
    val name: String? = null,
    @SerialName("blood_group") val bloodGroup: String? = null,
    val district: String? = null,
    @SerialName("identity_status") val identityStatus: Labeled = Labeled(""),
    @SerialName("blood_group_status") val bloodGroupStatus: Labeled = Labeled(""),
    @SerialName("asked_us") val askedUs: Boolean = false,
    val can: StaffDonorCan = StaffDonorCan()
)
