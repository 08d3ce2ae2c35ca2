/*
 * Decodes one verification record with kotlinx.serialization; institution and both snake_case
 * timestamps default to null when their keys are absent from the JSON.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyVerification(
    val type: String,
    val status: Labeled,
    val institution: String? = null,
    @SerialName("decided_at") val decidedAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
