/*
 * Holds sync intervals in seconds and minutes, decoded from snake_case JSON keys, with defaults
 * for absent keys.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The config hash stays null when its key is missing.
 */
@Serializable
data class SyncConfig(
    @SerialName("foreground_seconds") val foregroundSeconds: Int = 60,
    @SerialName("background_minutes") val backgroundMinutes: Int = 15,
    @SerialName("config_hash")        val configHash: String? = null,
)
