/*
 * Serializable request body holding a decision string and an optional note.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * The note defaults to null, so callers may omit it.
 */
@Serializable
data class DecideBody(val decision: String, val note: String? = null)
