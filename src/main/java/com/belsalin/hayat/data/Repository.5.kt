package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.ForgotBody
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.ResetBody
import kotlinx.coroutines.flow.StateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class Repository(
    private val session: Session,
    val api: HayatApi,
    val data: StateFlow<LocalData>,
) {
    // ── Phone call via backend ──────────────────────────────────────
    suspend fun requestPhoneCall(): Result<Unit> = call {
        val env = api.requestPhoneCall()
        // The session takes the user returned by the backend rather than editing it locally.
        session.updateUser(env.data)
    }

    // ── Photos ──────────────────────────────────────────────────────
    suspend fun uploadPhoto(jpeg: ByteArray): Result<Unit> = call {
        val part = MultipartBody.Part.createFormData(
            "photo", "photo.jpg", jpeg.toRequestBody("image/jpeg".toMediaTypeOrNull())
        )
        val env = api.uploadPhoto(part)
        session.updateUser(env.data)
    }

    suspend fun deletePhoto(): Result<Unit> = call {
        val env = api.deletePhoto()
        session.updateUser(env.data)
    }

    // ── Password reset ──────────────────────────────────────────────
    suspend fun forgotPassword(login: String): Result<String?> = call {
        // Returns the response's devCode, which may be null.
        api.forgotPassword(ForgotBody(login.trim())).devCode
    }

    suspend fun resetPassword(phone: String, code: String, password: String): Result<String> = call {
        // The new password fills both password fields, so they always match; phone and code are
        // trimmed but the password is sent as typed.
        api.resetPassword(ResetBody(phone.trim(), code.trim(), password, password)).message
    }

    suspend fun alert(id: Int): Result<Alert> = call {
        // The fetched alert is stored before being returned.
        val alert = api.alert(id).data
        replaceAlert(alert)
        alert
    }

}
