/*
 * Drives the app as seeded donors against the stub server: each test launches MainActivity signed
 * in, finds Compose nodes by their text, and checks both the screen and the state the stub
 * recorded. The helpers build on the base class's polling. tap waits for a node before clicking
 * it, gone waits for text to vanish, and called counts the stub's successful calls by path suffix,
 * so a test can wait for a request to land. Stub state is changed under StubServer.locked, before
 * launch or between steps, to force a branch such as a missing blood group or an expired alert.
 * The tall screen set by @Config lets lists show more rows at once.
 */
package com.belsalin.hayat

import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.belsalin.hayat.stub.StubServer
import com.belsalin.hayat.util.Dates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** C1-C5 and C7-C9: the donor's home, availability, requests, volunteering, alerts, card, donations, notifications. */
@Config(qualifiers = "w400dp-h1400dp")
class DonorJobsTest : AppTest() {
    /**
     * A seeded login that has no shared constant; these tests reach its stub records as donorOf(5)
     * and as donorId 2 in alerts.
     */
    private val donorTwo = "+93700000005"

    /** Waits for [text], matched as the tap matches it, then taps the first node showing it. */
    private fun tap(text: String, substring: Boolean = false) {
        // The wait and the click use the same matcher, so a node found by substring is also the
        // one clicked.
        until { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
        // onFirst because the same text, such as a hospital name, can appear on several cards at
        // once.
        compose.onAllNodesWithText(text, substring = substring).onFirst().performClick()
    }

    /**
     * Always matches by substring, unlike tap, so any node containing the text keeps the wait
     * going.
     */
    private fun gone(text: String) = until {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Counts only answers below 300, so a refused call is not counted; a suffix match means "sync"
     * counts every path that ends with it.
     */
    private fun called(path: String) = StubServer.state.log.count { it.path.endsWith(path) && it.status < 300 }

    private fun openFromProfile(row: Int) {
        tap(string(R.string.tab_profile))
        tap(string(row), substring = true)
    }

    /**
     * The sync count is read after the home screen has loaded, so the launch's own sync cannot
     * satisfy the wait that follows the pull.
     */
    @Test fun homeShowsAlertsDonorCardAndRequestsAndPullRefreshes() {
        launch(DONOR)
        waitFor("Donor One")
        waitFor("Kabul Central Hospital, Kabul")
        waitFor(string(R.string.availability_on))
        waitFor("Herat Regional Blood Bank")
        val syncs = called("sync")
        // onNode needs exactly one scrollable node on the screen, or it fails.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        until { called("sync") > syncs }
    }

    /**
     * Switching off takes effect at once, but switching back on needs the confirm dialog; exactly
     * one confirm call is expected.
     */
    @Test fun availabilityIsSwitchedAndConfirmed() {
        launch(DONOR)
        waitFor(string(R.string.availability_on))
        compose.onNode(isToggleable()).performClick()
        waitFor(string(R.string.availability_off))
        assertEquals("temporarily_unavailable", StubServer.state.donorOf(1)!!.availability)
        compose.onNode(isToggleable()).performClick()
        tap(string(R.string.availability_confirm))
        until { called("me/availability/confirm") == 1 }
        assertEquals("available", StubServer.state.donorOf(1)!!.availability)
    }

    @Test fun requestsAreFilteredByProvinceAndBloodGroup() {
        launch(DONOR)
        tap(string(R.string.tab_emergency))
        waitFor("Herat Regional Blood Bank")
        tap("Herat")
        gone("Kabul Central Hospital")
        waitFor("Herat Regional Blood Bank")
        // The label goes through Dates.ltr so that it matches the chip text as the screen shows
        // it.
        tap(Dates.ltr("A+"))
        // No request is left once both filters apply, so the empty-list text appears.
        waitFor(string(R.string.no_requests))
    }

    @Test fun volunteeringOpensTheNewAlertAndTheInstitutionCanBeCalledAndShared() {
        launch(donorTwo)
        waitFor(string(R.string.availability_on))
        tap("Kabul Central Hospital")
        tap(string(R.string.call_facility))
        // Each read of nextStartedActivity takes the next started intent, so the call must be
        // checked before the share.
        assertEquals("tel:+93202100100", shadowOf(app).nextStartedActivity.data.toString())
        tap(string(R.string.share))
        // The share starts a chooser, and the shared intent sits inside it as EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Kabul Central Hospital"))
        tap(string(R.string.i_can_donate))
        waitFor("Wazir Akbar Khan Road")
        waitFor("Accepted")
        // Volunteering is recorded as an accepted alert linking donor 2 to request 1.
        assertTrue(StubServer.state.alerts.any { it.donorId == 2 && it.requestId == 1 && it.status == "accepted" })
    }

    @Test fun volunteeringWithoutBloodGroupOpensTheDonorProfile() {
        // The blood group is cleared before launch, so home asks the donor to complete the profile
        // and volunteering opens the donor profile instead of calling the server.
        StubServer.locked { it.donorOf(5)!!.bloodGroupId = null }
        launch(donorTwo)
        waitFor(string(R.string.complete_profile))
        tap("Kabul Central Hospital")
        waitFor(string(R.string.volunteer_needs_profile))
        tap(string(R.string.i_can_donate))
        waitFor(string(R.string.matching_privacy))
        assertEquals(0, called("volunteer"))
    }

    @Test fun alertIsAcceptedAfterAFailedAnswerShowsAnError() {
        launch(DONOR)
        tap(string(R.string.tab_alerts))
        tap("Kabul Central Hospital, Kabul")
        waitFor(string(R.string.accept_note))
        until { called("me/alerts/1") == 1 } // the screen's own fetch answers before the alert expires
        // Expiring the alert under the lock makes the server refuse the first accept, which the
        // screen shows as the generic error.
        StubServer.locked { st -> st.alerts.first { it.id == 1 }.status = "expired" }
        tap(string(R.string.accept))
        waitFor(string(R.string.error_generic))
        // Restoring the alert to notified shows that the same button works again after an error.
        StubServer.locked { st -> st.alerts.first { it.id == 1 }.status = "notified" }
        tap(string(R.string.accept))
        waitFor(string(R.string.accepted_msg))
        assertEquals("accepted", StubServer.state.alerts.first { it.id == 1 }.status)
    }

    @Test fun cardShowsTheQrIdOrAsksForVerification() {
        val scenario = launch(DONOR)
        openFromProfile(R.string.my_card)
        waitFor(string(R.string.card_show_staff))
        waitFor("HY-000001")
        // The donor's identity is set to pending after the card first loaded; the card only shows
        // the change once it is opened again.
        StubServer.locked { it.donorOf(1)!!.identityStatus = "pending" }
        // Going back returns to the profile list, where the card row is tapped again, matched by
        // substring as openFromProfile does.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap(string(R.string.my_card), substring = true)
        waitFor(string(R.string.card_needs_verification))
    }

    @Test fun donationsAreListed() {
        launch(DONOR)
        openFromProfile(R.string.donations_title)
        waitFor("DN-1001")
        waitFor("Whole blood")
        waitFor("Kabul Central Hospital")
    }

    @Test fun notificationsAreMarkedReadAndOpenTheirScreen() {
        launch(DONOR)
        openFromProfile(R.string.notifications_title)
        tap(string(R.string.mark_all_read))
        // The wait ends only once every stub notification has a readAt, not just the one shown
        // first.
        until { StubServer.state.notifications.all { it.readAt != null } }
        tap("Blood needed urgently")
        waitFor(string(R.string.share))
        waitFor("Kabul Central Hospital")
    }
}
