/*
 * Holds one donor's data as decoded by kotlinx.serialization from JSON with snake_case keys.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id must be present; absent keys fall back to an empty publicId, null details and
 * eligibleNow set to true.
 */
@Serializable
data class OfferDonor(
    val id: Int,
    @SerialName("public_id")
    val publicId: String = "",
    val name: String? = null,
    @SerialName("blood_group")
    val bloodGroup: String? = null,
    val level: Labeled? = null,
    @SerialName("identity_status")
    val identityStatus: Labeled? = null,
    @SerialName("blood_group_status")
    val bloodGroupStatus: Labeled? = null,
    @SerialName("eligible_now")
    val eligibleNow: Boolean = true,
)
