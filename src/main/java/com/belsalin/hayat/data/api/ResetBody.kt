package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** بدنهٔ بازنشانی رمز: شماره، کد، رمز جدید و تکرار آن. */
@Serializable
data class ResetBody(
    val phone: String,
    val code: String,
    val password: String,
    @SerialName("password_confirmation") val passwordConfirmation: String,
)
