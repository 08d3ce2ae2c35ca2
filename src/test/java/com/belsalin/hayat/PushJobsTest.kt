/*
 * Hands FCM messages and tokens straight to HayatMessagingService, built by Robolectric, with
 * DONOR signed in before each test so the service's calls go out as user 1. The alert test reads
 * the posted notification through the shadow NotificationManager, then fires its first action and
 * waits until the notification is replaced by the accepted text and the stub holds the alert as
 * accepted.
 */
package com.belsalin.hayat

import android.app.NotificationManager
import android.os.Looper
import com.belsalin.hayat.push.HayatMessagingService
import com.belsalin.hayat.stub.StubServer
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** G2 and G3: FCM hands messages and tokens to the service; alerts are answered from the notification. */
class PushJobsTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private fun service() = Robolectric.buildService(HayatMessagingService::class.java).create().get()

    @Before fun signIn() = runBlocking { app.repository.login(DONOR, PASSWORD).getOrThrow() }

    @Test fun alertMessageIsPostedAndAcceptedFromItsNotification() {
        service().onMessageReceived(RemoteMessage.Builder("hayat").setData(mapOf(
            "title" to "Blood needed", "body" to "A+ at Kabul Central Hospital", "priority" to "critical",
            "actions" to "respond", "related_type" to "blood_request_match", "related_id" to "1",
        )).build())
        // single fails unless the message posted exactly one notification.
        val posted = notifications.single()
        assertEquals("emergency", posted.channelId)
        assertEquals(listOf(string(R.string.i_can_donate), string(R.string.decline)), posted.actions.map { it.title.toString() })
        assertEquals("1", shadowOf(posted.contentIntent).savedIntent.getStringExtra("push_related_id"))

        posted.actions[0].actionIntent.send()
        // The action's work runs through the main looper, so each poll idles it before reading the
        // notification again.
        until { shadowOf(Looper.getMainLooper()).idle(); shadowOf(notifications.single()).contentText == string(R.string.accepted_msg) }
        assertEquals("accepted", StubServer.locked { s -> s.alerts.single { it.id == 1 }.status })
    }

    @Test fun newTokenReachesTheServer() {
        // The stub must store the token against user 1, the DONOR signed in before each test.
        service().onNewToken("fcm-token-1")
        until { StubServer.locked { s -> s.deviceTokens.any { it.token == "fcm-token-1" && it.userId == 1 } } }
    }
}
