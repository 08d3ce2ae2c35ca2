package com.belsalin.hayat

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.belsalin.hayat.stub.InstitutionRow
import com.belsalin.hayat.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** F1-F6: the seeded national admin in the admin rows of the work hub. */
class AdminJobsTest : AppTest() {
    private val st get() = StubServer.state

    /** Signs in as the admin and opens the work hub from the profile tab. */
    private fun openWork() = launch(ADMIN).also {
        click(string(R.string.tab_profile))
        show("Admin One"); click(string(R.string.work))
        show(string(R.string.work_hint))
    }

    /** Opens the work hub, then its row or tile [row]. */
    private fun openRow(row: String) = openWork().also { click(row) }

    /** Waits until [text] shows, scrolling the screen's list to it where it is further down. */
    private fun show(text: String) = show(hasText(text, substring = true))

    /** Waits until a [node] shows, scrolling the screen's list to it where it is further down. */
    private fun show(node: SemanticsMatcher) = until {
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(node) }.isSuccess ||
            compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the first clickable node showing exactly [text], once it is there, scrolled into view first. */
    private fun click(text: String) {
        val node = hasText(text) and hasClickAction()
        show(node)
        compose.onAllNodes(node).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Types [text] (if any) into the open dialog and confirms it with [button]. */
    private fun confirm(text: String = "", button: String = string(R.string.ok)) {
        if (text.isNotEmpty()) compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(text)
        compose.onNode(hasText(button) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    }

    /** Searches the user list for [text]. */
    private fun search(text: String) {
        compose.onNode(hasSetTextAction()).apply { performTextClearance(); performTextInput(text) }
        compose.onNodeWithContentDescription(string(R.string.search)).performClick()
    }

    /** Tall enough that the hub's cards stay composed: scrolled away, they fetch anew and drop a running rebuild. */
    @Config(qualifiers = "h1400dp")
    @Test fun overviewTilesOpenTheirScreenAndSitemapIsRebuilt() {
        openWork()
        show(string(R.string.count_requests_pending))
        click(string(R.string.rebuild_sitemap))
        confirm(button = string(R.string.rebuild_sitemap))
        until { st.settings.sitemapBuiltAt != null }
        show("URLs in 1 files")
        click(string(R.string.count_institutions_review))
        show("Mazar Family Clinic")
    }

    @Test fun rejectingARequestNeedsAReasonThenApproveWorks() {
        openRow(string(R.string.admin_requests))
        show("BR-1003")
        click(string(R.string.reject)); confirm()
        show(string(R.string.reason_required))
        assertEquals("pending_verification", st.request("BR-1003")!!.status)
        click(string(R.string.approve)); confirm("Checked with the family")
        until { st.request("BR-1003")!!.status == "active" }
        show(string(R.string.no_requests))
    }

    @Test fun openRequestsArePushedPausedAndCancelled() {
        openRow(string(R.string.admin_requests))
        show(string(R.string.req_open)); click(string(R.string.req_open))
        show("BR-1001")
        click(string(R.string.push_to_apps))
        until { st.log.any { it.path == "admin/requests/BR-1001/push" && it.status == 200 } }
        click(string(R.string.pause_alerts))
        until { st.request("BR-1001")!!.alertsPaused }
        show(string(R.string.resume_alerts))
        click(string(R.string.cancel_request)); confirm("Entered twice")
        until { st.request("BR-1001")!!.status == "cancelled" }
        click(string(R.string.req_closed))
        show("Cancelled")
    }

    @Test fun usersAreSearchedSuspendedAndRevoked() {
        openRow(string(R.string.admin_users))
        show("Donor Two")
        search("New")
        until { compose.onAllNodesWithText("Donor Two").fetchSemanticsNodes().isEmpty() }
        click(string(R.string.suspend)); confirm("Fake requests")
        until { st.user(4)!!.status == "suspended" }
        show(string(R.string.reactivate))
        search("Donor Two")
        show(string(R.string.revoke_phone))
        click(string(R.string.revoke_phone)); confirm("Number belongs to someone else")
        until { !st.user(5)!!.phoneVerified }
    }

    @Test fun phoneCallQueueConfirmsAPhone() {
        StubServer.locked { it.user(4)!!.phoneCallRequested = true }
        openRow(string(R.string.calls_waiting))
        show("New User")
        click(string(R.string.call_to_verify))
        show("+93700000004")
        confirm(button = string(R.string.verify_phone))
        until { st.user(4)!!.phoneVerified }
        show(string(R.string.phone_confirmed))
        assertEquals("call", st.user(4)!!.phoneVerificationMethod)
    }

    @Test fun adminApplicationIsVerifiedThenApproved() {
        openRow(string(R.string.pa_applications))
        show("Kabul Red Crescent")
        click(string(R.string.verify)); confirm()
        until { st.applications[0].status == "verified" }
        click(string(R.string.pa_waiting))
        show("Kabul Red Crescent")
        click(string(R.string.approve)); confirm("Welcome")
        until { st.applications[0].status == "approved" }
        assertTrue("province_admin" in st.user(5)!!.roles)
    }

    @Test fun institutionApprovedSuspendedReactivatedThenListedInHistory() {
        val app = openRow(string(R.string.verify_institutions))
        val clinic = { st.institutionBySlug("mazar-family-clinic")!!.status }
        show("Mazar Family Clinic")
        click("Approve"); confirm()
        until { clinic() == "active" }
        click(string(R.string.inst_active))
        click("Suspend"); confirm("Duplicate listing")
        until { clinic() == "suspended" }
        click(string(R.string.inst_suspended))
        click("Reactivate"); confirm()
        until { clinic() == "active" }
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        click(string(R.string.history_institutions))
        show("Institution active")
        show("Mazar Family Clinic")
    }

    /** E7 and E8 for an admin: a request for any institution, then a national message to donors. */
    @Test fun adminCreatesARequestForAnyInstitutionAndMessagesAllDonors() {
        // Enough institutions that the form scrolls out of view while one is picked; its choices stay.
        StubServer.locked { s -> (4..9).forEach { s.institutions += InstitutionRow(it, "ward-$it", "Ward $it", provinceId = 1) } }
        val app = openRow(string(R.string.new_request))
        click("B+"); click("Herat Regional Blood Bank")
        click(string(R.string.create_request))
        until { st.requests.any { it.source == "admin" && it.institutionId == 2 && it.bloodGroupId == 6 } }
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        click(string(R.string.message_donors)); show(string(R.string.message_title))
        compose.onNodeWithText(string(R.string.message_title)).performTextInput("Blood drive")
        compose.onNodeWithText(string(R.string.message_text)).performTextInput("Come on Friday.")
        click(string(R.string.send)); confirm(button = string(R.string.send))
        until { st.donorMessages.singleOrNull()?.let { it.institutionId == null && it.senderUserId == 3 } == true }
    }
}
