package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A paged list: `{"data": [...], "meta": {"current_page": 1, "last_page": 3, "total": 42}}`. */
@Serializable
data class Page<T>(val data: List<T>, val meta: PageMeta? = null)

@Serializable
data class PageMeta(
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("last_page") val lastPage: Int = 1,
    val total: Int = 0,
)
