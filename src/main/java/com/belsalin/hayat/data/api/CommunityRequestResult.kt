package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** Reference and status of a community request. */
@Serializable
data class CommunityRequestResult(
    val reference: String,
    val status: Labeled,
)
