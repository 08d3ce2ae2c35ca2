package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TokenBody(val token: String)
