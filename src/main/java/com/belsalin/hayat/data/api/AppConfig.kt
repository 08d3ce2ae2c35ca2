/*
 * Describes app-wide settings decoded with kotlinx.serialization, mapping snake_case JSON keys
 * onto Kotlin properties.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key absent from the input takes its default: the lists and map become empty, the locale
 * becomes fa, and the phone, registration and community-request flags become true.
 */
@Serializable
data class AppConfig(
    val app: AppInfo? = null,
    val languages: List<Language> = emptyList(),
    @SerialName("default_locale") val defaultLocale: String = "fa",
    @SerialName("auth_methods") val authMethods: Map<String, Boolean> = emptyMap(),
    @SerialName("phone_required") val phoneRequired: Boolean = true,
    @SerialName("registration_open") val registrationOpen: Boolean = true,
    @SerialName("community_requests_enabled") val communityRequestsEnabled: Boolean = true,
    @SerialName("blood_groups") val bloodGroups: List<BloodGroupRef> = emptyList(),
    val disclaimer: String? = null,
    val sync: SyncConfig? = null,
    @SerialName("app_colors") val appColors: AppColorsConfig? = null
)
