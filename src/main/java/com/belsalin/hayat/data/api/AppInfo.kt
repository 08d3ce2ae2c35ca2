package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** The app's name and site as the config gives them. */
@Serializable
data class AppInfo(val name: String? = null, val url: String? = null)
