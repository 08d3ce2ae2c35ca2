package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in account as the API returns it (me, sign-in, phone verification). */
@Serializable
data class User(
    val id: Int,
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("phone_verified") val phoneVerified: Boolean = false,
    @SerialName("phone_call_available") val phoneCallAvailable: Boolean = false,
    @SerialName("phone_call_requested") val phoneCallRequested: Boolean = false,
    @SerialName("has_avatar") val hasAvatar: Boolean = false,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("has_work") val hasWork: Boolean = false,
    val capabilities: Capabilities? = null,
)
