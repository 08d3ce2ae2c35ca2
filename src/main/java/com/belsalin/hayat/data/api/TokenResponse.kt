package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** The bearer token and its user, returned by every sign-in. */
@Serializable
data class TokenResponse(val token: String, val user: User)
