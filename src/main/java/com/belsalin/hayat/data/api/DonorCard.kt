package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Shareable donor card with its QR target. */
@Serializable
data class DonorCard(
    @SerialName("public_id") val publicId: String,
    val name: String,
    @SerialName("blood_group") val bloodGroup: String? = null,
    @SerialName("qr_url") val qrUrl: String,
)
