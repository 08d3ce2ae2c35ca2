package com.belsalin.hayat

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.work.Configuration
import com.belsalin.hayat.data.Repository
import com.belsalin.hayat.data.Session
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.sync.SyncWorker
import com.belsalin.hayat.ui.theme.AppColors
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Application entry: a long-lived singleton that owns the session state,
 * the repository, the notification channels and the FCM token hand-off.
 */
class HayatApp : Application(), Configuration.Provider {

    /** WorkManager starts on demand from this configuration, the first time it is asked for. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    lateinit var session: Session
        private set
    lateinit var repository: Repository
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so code that reads `instance` never hits an uninitialised
        // lateinit.
        instance = this
        session = Session(this, ApiClient.json)
        // Built after `session` because the repository takes it.
        repository = Repository(this, session)

        // Apply the cached palette immediately so the first frame
        // already uses the configured colours.
        session.appColors?.split("|")?.let { parts ->
            AppColors.apply(parts.getOrNull(0), parts.getOrNull(1), parts.getOrNull(2))
        }

        createChannels()
        SyncWorker.schedulePeriodic(this)

        // Best-effort FCM token fetch.
        runCatching {
            // runCatching only guards obtaining the instance and adding the listener; a failed
            // token task has no failure listener and is ignored.
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                repository.onNewPushToken(it)
            }
        }
    }

    fun createChannels() {
        // Notification channels exist only from API 26; older devices skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java)
        // Safe on every start: an existing id keeps the importance the user chose.
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_EMERGENCY, getString(R.string.channel_emergency),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableVibration(true)
                enableLights(true)
                // The ARGB literal is a Long above Int.MAX_VALUE, so toInt() keeps the same bits
                // as a negative Int.
                lightColor = 0xFFC8102E.toInt()
            }
        )
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_GENERAL, getString(R.string.channel_general),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    companion object {
        const val CHANNEL_EMERGENCY = "emergency"
        const val CHANNEL_GENERAL = "general"

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: HayatApp
            private set
    }
}
