/*
 * Covers the start of the app: the first-run language choice, a web link that opens a request, the
 * server's colour palette, and a sync started by a push extra. Most tests launch with the language
 * already chosen; firstRun leaves it unset. The palette test restarts the application object by
 * calling onCreate again, after overwriting the colours, to show they come back from the stored
 * session. The sync test launches a second activity, whose push_sync extra makes the repository
 * merge a request added to the stub meanwhile.
 */
package com.belsalin.hayat

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belsalin.hayat.stub.StubServer
import com.belsalin.hayat.ui.MainActivity
import com.belsalin.hayat.ui.theme.AppColors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A1-A5 and G1: start, language, deep links, palette and sync. */
class StartTest : AppTest() {

    @Test fun firstStartAsksLanguageThenWelcomes() {
        launch(firstRun = true)
        waitFor(string(R.string.choose_language))
        compose.onNodeWithText("English").performClick()
        waitFor(string(R.string.welcome_title))
        assertTrue(app.session.languageChosen)
    }

    @Test fun webLinkOpensTheRequest() {
        // The request is found by the reference at the end of the link's path.
        launch(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/en/requests/BR-1002"), app, MainActivity::class.java))
        waitFor("Herat Regional Blood Bank")
    }

    @Test fun configPaletteIsAppliedAndReappliedOnNextStart() {
        launch()
        val primary = StubServer.state.config.appColors!!.primary!!
        // The colours are compared only once the session has stored the config's palette.
        until { app.session.appColors != null }
        assertEquals(android.graphics.Color.parseColor(primary), AppColors.primary.toArgb())
        AppColors.apply("#000000", "#000000", "#000000")
        // Running onCreate again stands for the next start; the colours must come back from the
        // stored session, not from the black ones set just before.
        app.onCreate()
        assertEquals(android.graphics.Color.parseColor(primary), AppColors.primary.toArgb())
    }

    @Test fun syncMergesAlertsRequestsAndNotifications() {
        launch(DONOR)
        val data = app.repository.data
        assertTrue(data.value.alerts.isNotEmpty() && data.value.requests.isNotEmpty() && data.value.notifications.isNotEmpty())
        val before = data.value.requests.size
        StubServer.locked { it.addOpenRequestForTest() }
        // The second launch, with push_sync, must pick up the request added after the first sync.
        launch(intent = Intent(app, MainActivity::class.java).putExtra("push_sync", "1"))
        until { data.value.requests.size == before + 1 }
    }
}
