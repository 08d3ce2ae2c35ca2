package com.belsalin.hayat.data.api

/** A failure carrying a message for the user and errors keyed by field name in [fieldErrors]. */
class AppError(
    val userMessage: String?,
    val isNetwork: Boolean = false,
    val code: Int = 0,
    val fieldErrors: Map<String, String> = emptyMap(),
) : Exception(userMessage)
