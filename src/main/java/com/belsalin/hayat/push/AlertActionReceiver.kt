/*
 * Handles the Accept and Decline buttons on an alert notification. The companion's intent builds a
 * broadcast PendingIntent that carries the alert id, notification id, choice and title, and
 * onReceive reads those extras back. onReceive first swaps the notification for an ongoing
 * "sending" message. It then sends the answer through the app repository on an IO coroutine. When
 * the call finishes, the same notification id is posted again with a dismissable success or
 * failure text. show builds each of these states, and each one opens MainActivity with extras that
 * name the alert.
 */
package com.belsalin.hayat.push

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belsalin.hayat.HayatApp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AppError
import com.belsalin.hayat.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Receives the Accept/Decline action on an alert notification and sends the answer. */
class AlertActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val alertId = intent.getIntExtra(EXTRA_ALERT, -1)
        // When no notification id is passed, the alert id is used as the notification id.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION, alertId)
        val accept = intent.getBooleanExtra(EXTRA_ACCEPT, false)
        // A missing alert extra reads as -1, so only positive ids get past this check.
        if (alertId <= 0) return
        val title = intent.getStringExtra(EXTRA_TITLE) ?: context.getString(R.string.app_name)

        show(context, notificationId, alertId, title, context.getString(R.string.push_answer_sending), ongoing = true)
        val app = context.applicationContext as HayatApp

        // goAsync keeps the broadcast alive after onReceive returns. The finally block calls
        // finish even when respond or show throws.
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                // Only a failed Result produces an error. An AppError shows its userMessage, and
                // any other failure shows the generic failure string.
                val error = app.repository.respond(alertId, accept).exceptionOrNull()
                val message =
                    if (error == null) {
                        context.getString(if (accept) R.string.accepted_msg else R.string.declined_msg)
                    } else {
                        (error as? AppError)?.userMessage ?: context.getString(R.string.push_answer_failed)
                    }
                show(context, notificationId, alertId, title, message, ongoing = false)
            } finally {
                pending.finish()
            }
        }
    }

    private fun show(
        context: Context,
        notificationId: Int,
        alertId: Int,
        title: String,
        text: String,
        ongoing: Boolean,
    ) {
        val open = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("push_related_type", "blood_request_match")
            putExtra("push_related_id", alertId.toString())
            putExtra("push_sync", "1")
        }
        // The request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras of
        // an existing PendingIntent that has the same code.
        val contentIntent = PendingIntent.getActivity(
            context,
            notificationId,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, HayatApp.CHANNEL_GENERAL)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFFC8102E.toInt())
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setOnlyAlertOnce(true)
            .setOngoing(ongoing)
            .setAutoCancel(!ongoing)
            .setContentIntent(contentIntent)
            .build()
        // Any exception thrown by notify is swallowed, so the receiver still reaches finish.
        runCatching { NotificationManagerCompat.from(context).notify(notificationId, notification) }
    }

    companion object {
        const val EXTRA_ALERT = "alert_id"
        const val EXTRA_NOTIFICATION = "notification_id"
        const val EXTRA_ACCEPT = "accept"
        const val EXTRA_TITLE = "title"

        fun intent(context: Context, alertId: Int, notificationId: Int, accept: Boolean, title: String): PendingIntent {
            val broadcast = Intent(context, AlertActionReceiver::class.java).apply {
                action = "com.belsalin.hayat.ALERT_${if (accept) "ACCEPT" else "DECLINE"}"
                putExtra(EXTRA_ALERT, alertId)
                putExtra(EXTRA_NOTIFICATION, notificationId)
                putExtra(EXTRA_ACCEPT, accept)
                putExtra(EXTRA_TITLE, title)
            }
            // Unique request code per (alert, action) so the notification's two
            // buttons don't collide.
            val requestCode = alertId * 2 + if (accept) 1 else 0
            // For example, alert 7 gives request code 15 for accept and 14 for decline, and the
            // action string also differs between the two buttons.
            return PendingIntent.getBroadcast(
                context,
                requestCode,
                broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }
}
