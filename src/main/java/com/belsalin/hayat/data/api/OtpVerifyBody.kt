package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyBody(
    val destination: String,
    val code: String,
    @SerialName("device_name") val deviceName: String,
)
