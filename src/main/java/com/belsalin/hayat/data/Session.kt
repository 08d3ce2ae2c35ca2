/*
 * Keeps the signed-in account's token and user, plus sync and push bookkeeping and UI settings, in
 * one preferences store. The user is mirrored into a StateFlow that is loaded once at
 * construction. signIn, updateUser and signOut update that flow after each preferences write, so
 * observers see changes without rereading storage. Every other value is read from or written to
 * preferences on each access.
 */
package com.belsalin.hayat.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.belsalin.hayat.data.api.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/** وضعیت ورود این دستگاه؛ توکن در EncryptedSharedPreferences می‌ماند و اگر ساختِ آن شکست بخورد، در SharedPreferences ساده. */
class Session(context: Context, private val json: Json) {

    private val prefs: SharedPreferences = try {
        EncryptedSharedPreferences.create(
            "hayat_session",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    } catch (exception: Exception) {
        context.getSharedPreferences("hayat_session_plain", Context.MODE_PRIVATE)
    }

    /**
     * This must stay below prefs, because property initializers run in declaration order and
     * readUser reads prefs.
     */
    private val _user = MutableStateFlow(readUser())
    val user: StateFlow<User?> = _user

    /**
     * The token is read fresh on each access, and isSignedIn depends only on it, not on whether a
     * stored user decoded.
     */
    val token: String? get() = prefs.getString(KEY_TOKEN, null)

    fun isSignedIn(): Boolean = token != null

    /**
     * These setters use the core-ktx edit, which applies the change asynchronously; assigning null
     * removes the key.
     */
    var nextSince: String?
        get() = prefs.getString(KEY_SINCE, null)
        set(value) = prefs.edit { putString(KEY_SINCE, value) }

    var configHash: String?
        get() = prefs.getString(KEY_CONFIG_HASH, null)
        set(value) = prefs.edit { putString(KEY_CONFIG_HASH, value) }

    /** توکنِ پوشی که ثبت شده است. */
    var registeredPushToken: String?
        get() = prefs.getString(KEY_PUSH, null)
        set(value) = prefs.edit { putString(KEY_PUSH, value) }

    /** توکنِ پوشِ فعلی. */
    var pushToken: String?
        get() = prefs.getString(KEY_PUSH_CURRENT, null)
        set(value) = prefs.edit { putString(KEY_PUSH_CURRENT, value) }

    var appColors: String?
        get() = prefs.getString("app_colors", null)
        set(value) = prefs.edit { putString("app_colors", value) }

    var languageChosen: Boolean
        get() = prefs.getBoolean(KEY_LANG_CHOSEN, false)
        set(value) = prefs.edit { putBoolean(KEY_LANG_CHOSEN, value) }

    fun signIn(token: String, user: User) {
        prefs.edit {
            putString(KEY_TOKEN, token)
            putString(KEY_USER, json.encodeToString(User.serializer(), user))
            // Clearing the sync cursor and the registered push token makes both read null for the
            // new account, while the current pushToken is kept.
            remove(KEY_SINCE)
            remove(KEY_PUSH)
        }
        _user.value = user
    }

    fun updateUser(user: User) {
        prefs.edit { putString(KEY_USER, json.encodeToString(User.serializer(), user)) }
        _user.value = user
    }

    fun signOut() {
        // pushToken, configHash, appColors and languageChosen survive sign-out.
        prefs.edit { remove(KEY_TOKEN).remove(KEY_USER).remove(KEY_SINCE).remove(KEY_PUSH) }
        _user.value = null
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON no longer decodes as a
     * User.
     */
    private fun readUser(): User? = prefs.getString(KEY_USER, null)
        ?.let { raw -> runCatching { json.decodeFromString(User.serializer(), raw) }.getOrNull() }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
        const val KEY_SINCE = "next_since"
        const val KEY_PUSH = "push_registered"
        const val KEY_PUSH_CURRENT = "push_current"
        const val KEY_LANG_CHOSEN = "lang_chosen"
        const val KEY_CONFIG_HASH = "config_hash"
    }
}
