/*
 * Serializable request body with a required action string; note and reason default to null when
 * omitted.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PhoneActionBody(
    val action: String,
    val note: String? = null,
    val reason: String? = null,
)
