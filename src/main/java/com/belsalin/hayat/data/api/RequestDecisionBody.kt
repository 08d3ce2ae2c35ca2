package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** Body carrying a decision and an optional reason. */
@Serializable
data class RequestDecisionBody(
    val decision: String,
    val reason: String? = null,
)
