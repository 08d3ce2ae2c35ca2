package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * {id, name[, slug]} item.
 */
@Serializable
data class IdName(val id: Int, val name: String, val slug: String? = null)
