/*
 * Serializable institution record whose name is required; slug, type, phone and logo URL default
 * to null when absent.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized key logo_url maps to logoUrl; other keys match property names.
 */
@Serializable
data class RequestInstitution(
    val name: String,
    val slug: String? = null,
    val type: String? = null,
    val phone: String? = null,
    @SerialName("logo_url")
    val logoUrl: String? = null,
)
