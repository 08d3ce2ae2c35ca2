package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterBody(
    val name: String,
    val phone: String,
    val email: String?,
    val password: String,
    @SerialName("password_confirmation") val passwordConfirmation: String,
    val locale: String,
    @SerialName("device_name") val deviceName: String,
)
