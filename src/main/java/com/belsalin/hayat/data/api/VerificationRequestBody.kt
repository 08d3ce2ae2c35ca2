/*
 * Serializable body pairing a type string with an institution id, keyed institution_id when
 * serialized.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerificationRequestBody(
    val type: String,
    @SerialName("institution_id") val institutionId: Int,
)
