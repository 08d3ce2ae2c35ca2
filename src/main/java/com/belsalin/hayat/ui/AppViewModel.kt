package com.belsalin.hayat.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsalin.hayat.HayatApp
import com.belsalin.hayat.data.LocalData
import com.belsalin.hayat.data.Repository
import com.belsalin.hayat.data.Session
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.AppVersion
import com.belsalin.hayat.data.api.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The screens' shared state: the repository's data, the signed-in user, the config and sync. */
class AppViewModel : ViewModel() {
    val repo: Repository = HayatApp.instance.repository
    val session: Session = HayatApp.instance.session

    val data: StateFlow<LocalData> = repo.data
    val user: StateFlow<User?> = session.user
    val config: StateFlow<AppConfig?> = repo.config

    private val _syncing = MutableStateFlow(false)
    val syncing: StateFlow<Boolean> = _syncing

    /** What the server says of this build; null until known (or when it cannot be asked). */
    private val _version = MutableStateFlow<AppVersion?>(null)
    val version: StateFlow<AppVersion?> = _version

    init {
        viewModelScope.launch {
            repo.loadConfig()
            _version.value = repo.appVersion()
            if (session.isSignedIn()) {
                refreshSession()
                persistPush()
            }
        }
        sync()
    }

    /** Pulls alerts, requests and notifications; [syncing] is true meanwhile. */
    fun sync() {
        if (!session.isSignedIn()) return
        viewModelScope.launch {
            _syncing.value = true
            repo.sync()
            _syncing.value = false
        }
    }

    /** The user (and config) as the server has them now. */
    suspend fun refreshSession() {
        repo.refreshMe()
        repo.loadConfig()
    }

    /** Marks every notification read, here and on the server. */
    suspend fun markAllRead() = repo.readAllNotifications()

    /** Hands the push token to the server once the user is signed in. */
    suspend fun persistPush() = repo.registerPushTokenIfNeeded()

    // donor
    /** Turns the donor's availability on or off; the server's donor replaces the local one. */
    suspend fun setAvailability(available: Boolean) = repo.setAvailable(available)

    /** Confirms that the donor is still available, then reloads the donor. */
    suspend fun refreshAvailability() = repo.confirmAvailable()

    // profile, verification, asking for blood, apply
    /** Signs out here and on the server, then runs [onSignedOut]. */
    fun signOut(onSignedOut: () -> Unit) {
        viewModelScope.launch {
            repo.signOut()
            onSignedOut()
        }
    }
}
