package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** An interface language. */
@Serializable
data class Language(
    val code: String,
    val name: String,
    val native: String,
    val direction: String = "rtl",
    val default: Boolean = false,
)
