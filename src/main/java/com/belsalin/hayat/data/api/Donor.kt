/*
 * Describes the donor record decoded by kotlinx.serialization, with SerialName mapping the
 * snake_case JSON keys onto camelCase properties.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a donor object missing any key still decodes; eligibleAfter
 * and lastDonationOn stay raw strings, unparsed.
 */
@Serializable
data class Donor(
    @SerialName("public_id") val publicId: String? = null,
    val level: Labeled? = null,
    @SerialName("blood_group") val bloodGroup: IdCode? = null,
    @SerialName("blood_group_status") val bloodGroupStatus: Labeled? = null,
    @SerialName("identity_status") val identityStatus: Labeled? = null,
    val province: IdName? = null,
    val district: IdName? = null,
    val availability: Availability? = null,
    @SerialName("eligible_after") val eligibleAfter: String? = null,
    @SerialName("last_donation_on") val lastDonationOn: String? = null,
    val counts: DonorCounts? = null,
)
