/*
 * Serializable status option pairing a string value with a label and a reason flag.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NextStatus(
    val value: String,
    val label: String,
    @SerialName("needs_reason") val needsReason: Boolean = false,
)
