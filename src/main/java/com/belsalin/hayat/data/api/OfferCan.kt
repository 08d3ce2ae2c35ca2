/*
 * Carries six boolean flags decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a key missing from the JSON decodes as false.
 */
@Serializable
data class OfferCan(
    val contact: Boolean = false,
    val arrived: Boolean = false,
    @SerialName("no_show") val noShow: Boolean = false,
    @SerialName("record_donation") val recordDonation: Boolean = false,
    @SerialName("verify_identity") val verifyIdentity: Boolean = false,
    @SerialName("verify_blood_group") val verifyBloodGroup: Boolean = false,
)
