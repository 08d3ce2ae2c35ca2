/*
 * Serializable wrapper around a single destination string, encoded as a one-field object.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendBody(val destination: String)
