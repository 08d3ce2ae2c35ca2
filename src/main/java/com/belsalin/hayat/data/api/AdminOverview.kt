package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Admin dashboard: counters by key (users, pending_calls, pending_requests, ...) and the sitemap time. */
@Serializable
data class AdminOverview(
    val counts: Map<String, Int> = emptyMap(),
    @SerialName("sitemap_built_at") val sitemapBuiltAt: String? = null,
)
