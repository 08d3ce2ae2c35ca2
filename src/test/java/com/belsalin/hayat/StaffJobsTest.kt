/*
 * Drives the seeded staff member of Kabul Central Hospital through the work hub and the
 * institution's tabs: offers, donors, requests, desk lookup and messages. reach asks the first
 * scrollable container to scroll to a matcher and waits until a node matches, so items deep in
 * lazy lists are found; see and click build on it. The institution is opened either through the
 * profile's work row or by launching MainActivity with the extras an offers notification carries.
 * acceptAlert turns the first seeded alert into an accepted offer before launch. After each action
 * waitStub polls the stub's state, and later steps depend on earlier ones having landed.
 */
package com.belsalin.hayat

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.belsalin.hayat.stub.StubServer
import com.belsalin.hayat.stub.StubState
import com.belsalin.hayat.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** E1-E8: the seeded staff member of Kabul Central Hospital at work. */
class StaffJobsTest : AppTest() {
    private val hospital = "Kabul Central Hospital"

    /** Scrolls the list to [node] and waits until it is there. */
    private fun reach(node: SemanticsMatcher) = until {
        // The scroll's failure is ignored, since the node may already be composed or the list
        // still loading; onFirst avoids the error onNode raises when several containers can
        // scroll.
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(node) }
        // Success is judged only by whether some node now matches.
        compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for [text] anywhere in the list. */
    private fun see(text: String) = reach(hasText(text, substring = true))

    /** Clicks [text] once it is there and enabled. */
    private fun click(text: String) {
        // Text must match whole and the node must be enabled, so a button greyed out while a call
        // runs is not clicked.
        val node = hasText(text) and isEnabled()
        reach(node)
        // onNode needs exactly one match here.
        compose.onNode(node).apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun waitStub(check: (StubState) -> Boolean) = until { StubServer.locked(check) }

    /** The work hub, reached from the profile tab. */
    private fun openWork() {
        launch(STAFF)
        click(string(R.string.tab_profile))
        click(string(R.string.work))
        see(hospital)
    }

    /** The institution's offers tab, opened as the offers notification does. */
    private fun openInstitution() {
        // The extras name the tab and the institution by its slug, as the offers notification
        // would.
        launch(STAFF, intent = Intent(app, MainActivity::class.java).putExtra("push_open", "offers").putExtra("push_institution", "kabul-central"))
        waitFor(hospital)
    }

    /** Donor One accepts the seeded alert of BR-1001, so the hospital has an offer. */
    private fun acceptAlert() = StubServer.locked { it.alerts.first().apply { status = "accepted"; respondedAt = "2025-01-01T10:00:00Z" } }

    @Test fun workHubOpensTheInstitutionAndItsTabs() {
        openWork()
        // performScrollToNode fails when no item matches, so a failure shows the admin section is
        // missing.
        compose.onNodeWithText(string(R.string.new_request)).assertExists()
        // A staff member without admin capabilities gets no admin section anywhere in the list.
        assertTrue(runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(string(R.string.admin_tasks))) }.isFailure)
        click(hospital)
        see(string(R.string.offers_hint))
        click(string(R.string.our_requests))
        see("BR-1003")
        click(string(R.string.history))
        see(string(R.string.history_hint))
    }

    @Test fun offerIsCalledMarkedArrivedVerifiedAndItsDonationRecorded() {
        acceptAlert()
        // Donor One's identity set to pending is what makes confirm_identity appear on the offer.
        StubServer.locked { it.donors.first().identityStatus = "pending" }
        openInstitution()
        see("Donor One")
        click(string(R.string.confirm_identity))
        click(string(R.string.confirm_verified))
        // Each step waits for the stub before the next, since later buttons depend on the match's
        // new status.
        waitStub { it.donors.first().identityStatus == "verified" }
        click(string(R.string.call_donor))
        waitStub { it.alerts.first().contactRevealed }
        click(string(R.string.mark_arrived))
        waitStub { it.alerts.first().status == "arrived" }
        click(string(R.string.record_donation))
        click(string(R.string.ok))
        waitStub { it.donations.any { d -> d.matchId == 1 && d.institutionId == 1 } }
        see(string(R.string.donation_recorded))
    }

    @Test fun donorsTabFiltersAndVerifiesIdentity() {
        openInstitution()
        click(string(R.string.donors_tab))
        see("Donor Two")
        // Index 0 because the filter text is on more than one node.
        compose.onAllNodesWithText(string(R.string.filter_asked_us))[0].performClick()
        see("Donor Two")
        click(string(R.string.confirm_identity))
        click(string(R.string.confirm_verified))
        waitStub { it.donors.first { d -> d.id == 2 }.identityStatus == "verified" }
        see(string(R.string.done_ok))
    }

    @Test fun deskLookupConfirmsBloodGroup() {
        openInstitution()
        click(string(R.string.verify_donors))
        // The lookup is by the donor's card id; donor 2's card is HY-000002.
        compose.onNodeWithText(string(R.string.search_donors)).performTextInput("HY-000002")
        click(string(R.string.search))
        see("Donor Two · ")
        click(string(R.string.confirm_blood_group))
        click(string(R.string.confirm_verified))
        waitStub { it.donors.first { d -> d.id == 2 }.bloodGroupStatus == "verified" }
    }

    @Test fun staffRequestIsManagedAndItsMatchesHandled() {
        acceptAlert()
        openInstitution()
        click(string(R.string.our_requests))
        click(string(R.string.manage_request))
        see(string(R.string.responders))
        click(string(R.string.pause_alerts))
        waitStub { it.request("BR-1001")!!.alertsPaused }
        click(string(R.string.resume_alerts))
        waitStub { !it.request("BR-1001")!!.alertsPaused }
        click(string(R.string.push_to_apps))
        // The push is checked through the call log, needing a 200 on a path ending in
        // BR-1001/push.
        waitStub { it.log.any { c -> c.path.endsWith("BR-1001/push") && c.status == 200 } }
        click(string(R.string.alert_more_donors))
        waitStub { it.request("BR-1001")!!.escalated }
        click(string(R.string.call_donor))
        waitStub { it.alerts.first().contactRevealed }
        click(string(R.string.mark_arrived))
        waitStub { it.alerts.first().status == "arrived" }
        click(string(R.string.record_donation))
        waitStub { it.donations.any { d -> d.matchId == 1 } }
        click(string(R.string.cancel_request))
        click(string(R.string.ok))
        // Cancelling without a reason is refused on screen, so the request stays open to be marked
        // fulfilled.
        see(string(R.string.reason_required))
        click(string(R.string.mark_fulfilled))
        waitStub { it.request("BR-1001")!!.status == "fulfilled" }
        click(string(R.string.reopen_request))
        // Reopening a fulfilled request makes it active again.
        waitStub { it.request("BR-1001")!!.status == "active" }
    }

    @Test fun familyRequestIsVerifiedFromTheRequestsTab() {
        openInstitution()
        click(string(R.string.our_requests))
        see(string(R.string.family_request_to_check))
        click(string(R.string.verify))
        waitStub { it.request("BR-1003")!!.status == "active" }
    }

    @Test fun staffCreatesARequestForTheirInstitution() {
        openWork()
        click(string(R.string.new_request))
        see(string(R.string.staff_request_hint))
        click("B+")
        click(string(R.string.create_request))
        see(string(R.string.request_created))
        val r = StubServer.state.requests.last()
        // B+ is stored as blood group 6, and the request belongs to institution 1 with source
        // staff.
        assertEquals(listOf(1, "staff", 6), listOf(r.institutionId, r.source, r.bloodGroupId))
    }

    @Test fun staffMessagesDonorsOfTheInstitution() {
        openInstitution()
        click(string(R.string.message_donors))
        see(string(R.string.message_title))
        compose.onNodeWithText(string(R.string.message_title)).performTextInput("Blood drive")
        compose.onNodeWithText(string(R.string.message_text)).performTextInput("Come on Friday.")
        click(string(R.string.send))
        // The first send opens a confirmation; the last node labelled send is taken as the
        // dialog's button.
        compose.onAllNodesWithText(string(R.string.send)).onLast().performClick()
        // singleOrNull is null unless exactly one message was stored.
        waitStub { it.donorMessages.singleOrNull()?.institutionId == 1 }
        see("Message sent to")
    }

    @Test fun actionWithoutThePermissionIsRefused() {
        acceptAlert()
        openInstitution()
        see(string(R.string.mark_arrived))
        // The permission is removed after the button is shown, so the app still offers it and the
        // server must refuse it.
        StubServer.locked { it.staff.first().permissions.remove("matches.manage") }
        click(string(R.string.mark_arrived))
        see("matches.manage")
        // The refusal leaves the alert as it was.
        assertEquals("accepted", StubServer.state.alerts.first().status)
    }
}
