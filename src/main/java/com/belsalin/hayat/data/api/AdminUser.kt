/*
 * Models one user record for kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties through SerialName.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, name and status have no default, so input missing any of them fails to decode; other
 * absent fields become null, false, an empty list or AdminCan().
 */
@Serializable
data class AdminUser(
    val id: Int,
    val name: String,
    val contact: String? = null,
    val roles: List<String> = emptyList(),
    val status: Labeled,
    val province: String? = null,
    @SerialName("donor_id") val donorId: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("phone_verified") val phoneVerified: Boolean = false,
    @SerialName("phone_verification_method") val phoneVerificationMethod: String? = null,
    @SerialName("phone_call_requested") val phoneCallRequested: Boolean = false,
    @SerialName("created_at") val createdAt: String? = null,
    val can: AdminCan = AdminCan(),
)
