/*
 * Serializable response with an optional message; a missing data field decodes as a zeroed
 * PushResult.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PushResponse(
    val message: String? = null,
    val data: PushResult = PushResult(),
)
