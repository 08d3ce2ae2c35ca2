/*
 * Holds a district that kotlinx.serialization can encode and decode.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * A missing slug field decodes as null because of its default.
 */
@Serializable
data class District(
    val id: Int,
    val name: String,
    val slug: String? = null,
)
