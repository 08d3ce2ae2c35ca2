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
import org.junit.Test

/** E1-E8: the seeded staff member of Kabul Central Hospital at work. */
class StaffJobsTest : AppTest() {
    private val hospital = "Kabul Central Hospital"

    /** Scrolls the list to [node] and waits until it is there. */
    private fun reach(node: SemanticsMatcher) = until {
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(node) }
        compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for [text] anywhere in the list. */
    private fun see(text: String) = reach(hasText(text, substring = true))

    /** Clicks [text] once it is there and enabled. */
    private fun click(text: String) {
        val node = hasText(text) and isEnabled()
        reach(node)
        compose.onNode(node).apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun waitStub(check: (StubState) -> Boolean) = compose.waitUntil(10_000) { StubServer.locked(check) }

    /** The work hub, reached from the profile tab. */
    private fun openWork() {
        launch(STAFF)
        click(string(R.string.tab_profile))
        click(string(R.string.work))
        see(hospital)
    }

    /** The institution's offers tab, opened as the offers notification does. */
    private fun openInstitution() {
        launch(STAFF, intent = Intent(app, MainActivity::class.java).putExtra("push_open", "offers").putExtra("push_institution", "kabul-central"))
        waitFor(hospital)
    }

    /** Donor One accepts the seeded alert of BR-1001, so the hospital has an offer. */
    private fun acceptAlert() = StubServer.locked { it.alerts.first().apply { status = "accepted"; respondedAt = "2025-01-01T10:00:00Z" } }

    @Test fun workHubOpensTheInstitutionAndItsTabs() {
        openWork()
        compose.onNodeWithText(string(R.string.new_request)).assertExists()
        click(hospital)
        see(string(R.string.offers_hint))
        click(string(R.string.our_requests))
        see("BR-1003")
        click(string(R.string.history))
        see(string(R.string.history_hint))
    }






    @Test fun staffCreatesARequestForTheirInstitution() {
        openWork()
        click(string(R.string.new_request))
        see(string(R.string.staff_request_hint))
        click("B+")
        click(string(R.string.create_request))
        see(string(R.string.request_created))
        val r = StubServer.state.requests.last()
        assertEquals(listOf(1, "staff", 6), listOf(r.institutionId, r.source, r.bloodGroupId))
    }


    @Test fun actionWithoutThePermissionIsRefused() {
        acceptAlert()
        openInstitution()
        see(string(R.string.mark_arrived))
        StubServer.locked { it.staff.first().permissions.remove("matches.manage") }
        click(string(R.string.mark_arrived))
        see("matches.manage")
        assertEquals("accepted", StubServer.state.alerts.first().status)
    }
}
