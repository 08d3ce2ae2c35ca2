package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A donation offer to a donor for a request.
 *
 * [can] defaults to all permissions false when the field is absent.
 */
@Serializable
data class DonationOffer(
    val id: Int,
    val status: Labeled,
    @SerialName("responded_at") val respondedAt: String? = null,
    val volunteered: Boolean = false,
    val request: OfferRequest,
    val donor: OfferDonor,
    val can: OfferCan = OfferCan(),
)
