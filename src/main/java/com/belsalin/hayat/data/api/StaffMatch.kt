package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A donor match as seen by staff. */
@Serializable
data class StaffMatch(
    val id: Int,
    @SerialName("donor_profile_id") val donorProfileId: Int,
    @SerialName("donor_public_id") val donorPublicId: String? = null,
    @SerialName("blood_group") val bloodGroup: String? = null,
    @SerialName("blood_group_verified") val bloodGroupVerified: Boolean = false,
    @SerialName("donor_level") val donorLevel: Labeled? = null,
    val status: Labeled,
    @SerialName("responded_at") val respondedAt: String? = null,
    @SerialName("contact_available") val contactAvailable: Boolean = false
) {
    /** True once the donor has accepted or arrived. */
    val committed: Boolean get() = status.value in setOf("accepted", "arrived")
}
