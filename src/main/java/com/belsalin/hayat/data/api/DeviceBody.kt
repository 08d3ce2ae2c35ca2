/*
 * Serializable record of platform, token, device name and app version; the last two use snake_case
 * keys.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceBody(
    val platform: String,
    val token: String,
    @SerialName("device_name") val deviceName: String,
    @SerialName("app_version") val appVersion: String,
)
