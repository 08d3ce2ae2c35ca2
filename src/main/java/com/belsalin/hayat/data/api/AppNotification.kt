package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An in-app notification. Title and body come in every app language (locale -> text), so a
 * language switch needs no new sync; a missing language falls back to Persian, then to any.
 */
@Serializable
data class AppNotification(
    val id: String,
    val title: Map<String, String> = emptyMap(),
    val body: Map<String, String> = emptyMap(),
    val url: String? = null,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("read_at") val readAt: String? = null,
) {
    fun title(lang: String): String = title.pick(lang)
    fun body(lang: String): String = body.pick(lang)

    private fun Map<String, String>.pick(lang: String) = get(lang) ?: get("fa") ?: values.firstOrNull().orEmpty()
}
