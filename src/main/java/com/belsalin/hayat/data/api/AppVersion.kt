package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The server's answer for this app build: whether it must or may update, and where to. */
@Serializable
data class AppVersion(
    @SerialName("latest_version") val latestVersion: String? = null,
    @SerialName("update_required") val updateRequired: Boolean = false,
    @SerialName("update_available") val updateAvailable: Boolean = false,
    @SerialName("download_url") val downloadUrl: String? = null,
    @SerialName("page_url") val pageUrl: String? = null,
)
