package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// =====================================================================
// DTOs
// =====================================================================

@Serializable
data class OfferRequest(
    val reference: String,
    @SerialName("blood_group") val bloodGroup: String? = null,
    val urgency: Labeled? = null,
    val status: Labeled? = null,
)
