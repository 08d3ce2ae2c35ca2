package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A donor's availability: its status and when it was last confirmed. */
@Serializable
data class Availability(
    val status: Labeled? = null,
    @SerialName("confirmed_at") val confirmedAt: String? = null,
)
