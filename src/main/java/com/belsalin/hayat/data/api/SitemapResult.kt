/*
 * Carries counts and flags for a sitemap build, decoded with kotlinx.serialization.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode; the key built_at fills builtAt.
 */
@Serializable
data class SitemapResult(
    val urls: Int = 0,
    val files: Int = 0,
    val file: Boolean = false,
    val llms: Boolean = false,
    @SerialName("built_at") val builtAt: String? = null,
)
