/*
 * Serializable counts of donors, sent and no_app, which maps to noApp; missing keys decode as
 * zero.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushResult(
    val donors: Int = 0,
    val sent: Int = 0,
    @SerialName("no_app") val noApp: Int = 0,
)
