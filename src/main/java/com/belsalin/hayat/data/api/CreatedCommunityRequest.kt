package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** Envelope for a created community request: `{ "message": ..., "data": CommunityRequestResult }`. */
@Serializable
data class CreatedCommunityRequest(
    val message: String? = null,
    val data: CommunityRequestResult,
)
