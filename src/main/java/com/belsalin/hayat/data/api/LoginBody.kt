/*
 * Serializable login credentials; the device name is written under the serialized key device_name.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginBody(
    val login: String,
    val password: String,
    @SerialName("device_name") val deviceName: String,
)
