/*
 * Receives FCM callbacks: a new token goes to the app repository and is registered on a background
 * coroutine, and each incoming message can start an immediate sync and is then turned into a
 * notification. Title and body come from the notification payload first, then from the data map.
 * The data map also picks the channel, the timeout, the extras passed to MainActivity and, for
 * blood-request matches, two response actions. Notification ids are hashes of identifying fields,
 * so a later message with the same id replaces the earlier notification.
 */
package com.belsalin.hayat.push

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belsalin.hayat.HayatApp
import com.belsalin.hayat.R
import com.belsalin.hayat.sync.SyncWorker
import com.belsalin.hayat.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * مدیریت پوش از طریق FCM. هم پیام حاوی نوتیفیکیشن و هم پیام داده‌محور (sync) را پوشش می‌دهد.
 */
class HayatMessagingService : FirebaseMessagingService() {

    /**
     * SupervisorJob keeps one failed launch from cancelling other work in this scope, and
     * Dispatchers.IO keeps network registration off the callback thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        val app = application as HayatApp
        // The token is handed over synchronously before registration is launched, so it is stored
        // before the async step runs.
        app.repository.onNewPushToken(token)
        scope.launch { app.repository.registerPushTokenIfNeeded() }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // Only the exact string "1" starts a sync, and this happens even when no notification is
        // shown afterwards.
        if (data["sync"] == "1") {
            SyncWorker.runNow(this)
        }

        // With no title in either place, the method returns here, so a data-only sync message
        // shows nothing.
        val title = message.notification?.title ?: data["title"] ?: return
        val body = message.notification?.body ?: data["body"] ?: ""
        // An explicit "channel" key wins, so {channel=x, priority=critical} uses x, while
        // {priority=critical} alone uses the emergency channel.
        val channel = data["channel"] ?: if (data["priority"] == "critical") HayatApp.CHANNEL_EMERGENCY else HayatApp.CHANNEL_GENERAL

        val open = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Every data entry is copied as an extra with a "push_" prefix, for example related_id
            // becomes push_related_id.
            data.forEach { (k, v) -> putExtra("push_$k", v) }
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent that has the same
        // request code, so distinct delivery values keep separate extras.
        val pi = PendingIntent.getActivity(
            this,
            (data["delivery"] ?: title).hashCode(),
            open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Falls back from related_id to delivery to title; this id is also passed to the action
        // intents.
        val notificationId = ((data["related_id"] ?: data["delivery"]) ?: title).hashCode()

        val notification = NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFFC8102E.toInt())
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(if (channel == HayatApp.CHANNEL_EMERGENCY) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(if (channel == HayatApp.CHANNEL_EMERGENCY) NotificationCompat.CATEGORY_ALARM else NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .apply {
                // ttl is in seconds, so "30" gives a 30000 ms timeout; non-numeric, zero or
                // negative values set no timeout.
                data["ttl"]?.toLongOrNull()?.takeIf { it > 0 }?.let { setTimeoutAfter(it * 1000) }

                val relatedId = data["related_id"]?.toIntOrNull()
                // Both actions are added only when related_id parses as an Int and both keys match
                // exactly.
                if (data["actions"] == "respond" && data["related_type"] == "blood_request_match" && relatedId != null) {
                    addAction(
                        0,
                        getString(R.string.i_can_donate),
                        AlertActionReceiver.intent(this@HayatMessagingService, relatedId, notificationId, true, title)
                    )
                    addAction(
                        0,
                        getString(R.string.decline),
                        AlertActionReceiver.intent(this@HayatMessagingService, relatedId, notificationId, false, title)
                    )
                }
            }
            .build()

        // Any exception from notify is discarded, so the handler still returns normally.
        runCatching {
            NotificationManagerCompat.from(this).notify(notificationId, notification)
        }
    }
}
