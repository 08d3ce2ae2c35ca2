/*
 * Decodes replies whose message and dev_code fields may be absent, defaulting to null.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class MessageResponse(val message: String? = null, @SerialName("dev_code") val devCode: String? = null)
