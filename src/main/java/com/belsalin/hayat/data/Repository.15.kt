package com.belsalin.hayat.data

import android.content.Context
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.DeviceBody
import com.belsalin.hayat.data.api.PhoneActionBody
import com.belsalin.hayat.data.api.SitemapResult
import com.belsalin.hayat.data.api.StatusBody
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromString
import kotlinx.serialization.json.encodeToString

class Repository(private val context: Context) {

    val session = Session(context)

    private val json = Json {
        // Fields in the stored file that LocalData lacks are skipped instead of failing the whole
        // load.
        ignoreUnknownKeys = true
        prettyPrint = true
        encodeDefaults = true
    }
    private val file = File(context.filesDir, "hayat-data.json")
    /**
     * Declared after file because load() reads it during construction; moving this above file
     * would hit an uninitialised property.
     */
    private val _data = MutableStateFlow(load())

    suspend fun confirmUserPhone(id: Int, note: String?): Result<AdminUser> = call {
        // A blank note is sent as null.
        api.userPhone(id, PhoneActionBody(action = "confirm", note = note?.takeIf { it.isNotBlank() })).data
    }

    suspend fun revokeUserPhone(id: Int, reason: String?): Result<AdminUser> = call {
        api.userPhone(id, PhoneActionBody(action = "revoke", reason = reason)).data
    }

    suspend fun setUserStatus(id: Int, suspend: Boolean, reason: String?): Result<AdminUser> = call {
        api.setUserStatus(
            id,
            StatusBody(if (suspend) "suspended" else "active", reason?.takeIf { it.isNotBlank() })
        ).data
    }

    suspend fun rebuildSitemap(): Result<SitemapResult> = call { api.rebuildSitemap().data }

    // ── Push tokens ──────────────────────────────────────────────────────────

    /** Stores the new push token in the session. */
    fun onNewPushToken(token: String) {
        session.pushToken = token
    }

    /** Registers the stored push token with the server when signed in, once per token. */
    suspend fun registerPushTokenIfNeeded() = withContext(Dispatchers.IO) {
        val token = session.pushToken ?: return@withContext
        if (!session.isSignedIn) return@withContext
        if (session.registeredPushToken == token) return@withContext
        // Failures are swallowed here; the caller gets no error.
        runCatching {
            api.registerDevice(DeviceBody("android", token, ApiClient.deviceName, "1.7.0"))
            // Recorded only after registerDevice returns, so a failed call leaves the token
            // unregistered and the next call retries it.
            session.registeredPushToken = token
        }
    }

    /** Run a network call off the main thread, capturing exceptions into a Result. */
    private suspend fun <T> call(block: suspend () -> T): Result<T> =
        withContext(Dispatchers.IO) { runCatching { block() } }

    // ── Local persistence ────────────────────────────────────────────────────

    private fun load(): LocalData = runCatching {
        // A missing, unreadable or malformed file falls back to an empty LocalData.
        json.decodeFromString<LocalData>(file.readText())
    }.getOrDefault(LocalData())

    private fun save(d: LocalData) {
        // Memory is updated first, so observers see the change even if the file write fails.
        _data.value = d
        runCatching { file.writeText(json.encodeToString(d)) }
    }
}
