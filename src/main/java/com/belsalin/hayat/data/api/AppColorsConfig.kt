/*
 * Optional colour strings; each is null when missing from the JSON.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AppColorsConfig(
    val primary: String? = null,
    val donate: String? = null,
    val success: String? = null,
)
