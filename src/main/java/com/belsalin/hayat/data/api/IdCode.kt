package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * {id, code[, slug]} item.
 */
@Serializable
data class IdCode(val id: Int, val code: String, val slug: String? = null)
