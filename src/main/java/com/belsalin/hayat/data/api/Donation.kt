package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ---------- Donations ----------
@Serializable
data class Donation(
    val reference: String,
    @SerialName("donated_on") val donatedOn: String,
    val type: Labeled,
    val status: Labeled,
    val emergency: Boolean = false,
    val institution: String? = null,
)
