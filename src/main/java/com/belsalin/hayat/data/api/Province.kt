/*
 * Holds one province decoded by kotlinx.serialization: id, slug and name.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is missing.
 */
@Serializable
data class Province(
    val id: Int,
    val slug: String,
    val name: String,
)
