package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One entry in a staff or admin activity history. */
@Serializable
data class HistoryEntry(
    val id: Int,
    val action: String,
    val label: String,
    val actor: String? = null,
    val subject: String? = null,
    val institution: String? = null,
    val note: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
