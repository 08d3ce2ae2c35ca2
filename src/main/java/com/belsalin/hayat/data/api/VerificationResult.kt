/*
 * Serializable record of an integer id, type string and Labeled status.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class VerificationResult(
    val id: Int,
    val type: String,
    val status: Labeled,
)
