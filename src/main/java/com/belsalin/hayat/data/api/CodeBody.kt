package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** A body carrying a single code. */
@Serializable
data class CodeBody(
    val code: String,
)
