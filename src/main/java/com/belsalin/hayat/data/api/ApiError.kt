/*
 * Serializable error payload; each of its three fields defaults to null when absent.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * errors stays a raw JsonObject, so its contents are not parsed into types.
 */
@Serializable
data class ApiError(
    val message: String? = null,
    val code: String? = null,
    val errors: JsonObject? = null
)
