package com.belsalin.hayat.data

import android.content.Context
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.AvailabilityBody
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.OtpVerifyBody
import com.belsalin.hayat.data.api.TokenBody
import com.belsalin.hayat.data.api.TokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class Repository(context: Context) {
    val session = Session(context)
    /**
     * The token is read through a lambda, so each call can see the current session.
     */
    val api: HayatApi = ApiClient.create { session.getToken() }

    private val _data = MutableStateFlow(LocalData())
    val data: StateFlow<LocalData> = _data

    suspend fun verifyCode(destination: String, code: String): Result<Unit> = signInWith {
        api.verifyOtp(OtpVerifyBody(destination.trim(), code.trim(), ApiClient.deviceName))
    }

    private suspend fun signInWith(block: suspend () -> TokenResponse): Result<Unit> = call {
        val res = block()
        session.setSession(res.token, res.user)
    }

    suspend fun signOut() {
        // Server-side cleanup is best effort; the local session is cleared regardless.
        withContext(Dispatchers.IO) {
            runCatching {
                session.getPushToken()?.let { token ->
                    api.removeDevice(TokenBody(token))
                }
            }
            // Kept in its own runCatching so a failed device removal does not skip logout.
            runCatching { api.logout() }
        }
        // Runs only after the server calls, because removeDevice and logout still need the push
        // token and session.
        session.signOut()
        save(LocalData())
    }

    suspend fun refreshMe() {
        withContext(Dispatchers.IO) {
            if (!session.isSignedIn) return@withContext
            runCatching { api.me().data }.getOrNull()?.let { session.updateUser(it) }
        }
    }

    suspend fun refreshDonor(): Donor? = withContext(Dispatchers.IO) {
        val donor = runCatching { api.donor().data }.getOrNull()
        // A failed fetch returns null and leaves the cached donor untouched.
        if (donor != null) save(_data.value.copy(donor = donor))
        donor
    }

    suspend fun setAvailable(available: Boolean): Result<Unit> = call {
        // false is sent as "temporarily_unavailable".
        val donor = api.setAvailability(AvailabilityBody(if (available) "available" else "temporarily_unavailable")).data
        save(_data.value.copy(donor = donor))
    }

}
