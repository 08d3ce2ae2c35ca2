/*
 * Decoded reply whose message may be null and whose data falls back to Recipients() when its key
 * is absent.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DonorMessageResponse(
    val message: String? = null,
    val data:    Recipients = Recipients(),
)
