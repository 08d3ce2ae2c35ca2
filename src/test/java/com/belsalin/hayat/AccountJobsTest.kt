/*
 * Drives the app through account tasks against the stub server: each test launches the app, types
 * and taps through screens found by string resource, then polls the stub's state or the app's
 * session until the expected change shows. Nodes are picked as the first clickable match for a
 * text, one-time codes are read straight from the codes the stub issued, and profile rows are
 * reached by scrolling the tab's list before tapping.
 */
package com.belsalin.hayat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.belsalin.hayat.stub.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** B1-B5 and C6: signing in, registering, resetting a password, verifying a phone, the donor profile. */
class AccountJobsTest : AppTest() {
    /**
     * Takes the first clickable node with the text without waiting, so it fits checks on a button
     * that is already shown, such as whether it is enabled.
     */
    private fun button(id: Int) = compose.onAllNodes(hasText(string(id)) and hasClickAction()).onFirst()
    private fun tap(id: Int) = tap(string(id))
    private fun tap(text: String) {
        waitFor(text)
        // Scrolling is wrapped in runCatching, so a node that cannot be scrolled to, such as one
        // outside a scrollable list, is still clicked.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }
    private fun input(label: Int, text: String) { waitFor(string(label)); compose.onNodeWithText(string(label)).performTextInput(text) }
    private fun code(dest: String, purpose: String): String {
        // Waits for an unused code for this destination and purpose, then returns the last
        // matching entry in the stub's list, whether or not that entry is used.
        until { StubServer.locked { s -> s.codes.any { it.destination == dest && it.purpose == purpose && !it.used } } }
        return StubServer.locked { s -> s.codes.last { it.destination == dest && it.purpose == purpose }.code }
    }

    /** The profile tab, scrolled to its menu row [row]. */
    private fun profileRow(row: Int) {
        tap(R.string.tab_profile)
        // Waits for a scrollable node to exist before scrolling, because the tab's list may not be
        // composed right after the tap.
        until { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(string(row)))
        tap(row)
    }
    private fun openLogin() { launch(); tap(R.string.have_account) }
    /**
     * Both sides must agree: the app session's user id and a stub token for that same user, so a
     * session set only in the app does not pass.
     */
    private fun signedInAs(userId: Int) = until { app.session.user.value?.id == userId && StubServer.locked { s -> s.tokens.values.any { it.userId == userId } } }

    @Test fun signInWithPasswordAfterAnEmptyFieldAndAWrongPassword() {
        openLogin()
        input(R.string.login_hint, DONOR)
        // Only the login is filled here, so sign in must still be disabled while the password is
        // empty.
        button(R.string.sign_in).assertIsNotEnabled()
        input(R.string.password, "wrong-password")
        tap(R.string.sign_in)
        waitFor("These credentials do not match our records.")
        // The wrong password is cleared first, because performTextInput adds to the text already
        // in the field.
        compose.onNodeWithText(string(R.string.password)).performTextClearance()
        input(R.string.password, PASSWORD)
        tap(R.string.sign_in)
        signedInAs(1)
        waitFor(string(R.string.tab_home))
    }

    @Test fun signInWithAOneTimeCode() {
        openLogin()
        tap(R.string.sign_in_with_code)
        input(R.string.login_hint, DONOR)
        tap(R.string.send_code)
        input(R.string.code, code(DONOR, "login"))
        tap(R.string.verify)
        signedInAs(1)
    }

    @Test fun onlyCodeMethodsOpenTheCodeForm() {
        // With only sms_otp enabled, send code is expected to be usable right after the login is
        // typed, without tapping sign in with code.
        StubServer.locked { it.settings.authMethods = mapOf("sms_otp" to true) }
        openLogin()
        input(R.string.login_hint, DONOR)
        waitFor(string(R.string.send_code))
        button(R.string.send_code).assertIsEnabled()
    }

    @Test fun aRejectedTokenSignsOutAndTheCachedDataIsForgotten() {
        launch(DONOR)
        // The app's start-up calls answer and save first, so the case's own sync meets the 401.
        until { StubServer.locked { s -> s.log.any { it.path == "me" } } && app.repository.data.value.let { it.requests.isNotEmpty() && it.donor != null } }
        // A cached request's reference is kept to check later that it is gone from the saved file.
        val reference = app.repository.data.value.requests.first().reference
        // Clearing every stub token makes the app's current token unknown to the server before the
        // sync runs.
        StubServer.locked { it.tokens.clear() }
        runBlocking { app.repository.sync() }
        until { !app.session.isSignedIn() }
        // After sign-out, the local data file must no longer hold that reference.
        assertFalse(File(app.filesDir, "local-data.json").readText().contains(reference))
    }

    @Test fun registerCreatesTheAccount() {
        launch()
        tap(R.string.register)
        input(R.string.name, "Nadia Karimi")
        input(R.string.phone, "+93700000099")
        input(R.string.password, "longsecret1")
        tap(R.string.register)
        until { StubServer.locked { s -> s.users.any { it.phone == "+93700000099" && it.name == "Nadia Karimi" } } }
        // The new account is taken as the last user in the stub's list.
        signedInAs(StubServer.locked { s -> s.users.last().id })
    }

    @Test fun forgotPasswordSetsANewOne() {
        openLogin()
        tap(R.string.forgot_password)
        input(R.string.phone, DONOR)
        tap(R.string.send_code)
        waitFor(code("user:1", "reset")) // the code the server sent fills the field
        input(R.string.new_password, "newsecret1")
        tap(R.string.set_new_password)
        waitFor("Your password has been reset.")
        // Checks the password stored on the stub, not only the success message.
        assertEquals("newsecret1", StubServer.locked { it.user(1)!!.password })
        tap(R.string.done_ok)
        waitFor(string(R.string.login_hint))
    }

    @Test fun verifyPhoneAsksForACallThenBySmsCode() {
        launch(NEW_USER)
        profileRow(R.string.verify_phone)
        tap(R.string.request_call)
        waitFor(string(R.string.call_requested))
        tap(R.string.send_code)
        waitFor(code("+93700000004", "phone"))
        tap(R.string.verify)
        // Both the stub's record and the app's session user must report the phone as verified.
        until { StubServer.locked { it.user(4)!!.phoneVerified } && app.session.user.value?.phoneVerified == true }
    }

    @Test fun donorProfileIsSaved() {
        launch(NEW_USER)
        profileRow(R.string.donor_profile)
        tap("O+")
        tap(R.string.choose)
        tap("Herat")
        tap("Injil")
        tap(R.string.sex_female)
        tap(R.string.save)
        until {
            // The picks must reach the stub as ids for blood group, province and district, with
            // sex stored as text.
            StubServer.locked { s -> s.donorOf(4)?.run { bloodGroupId == 2 && provinceId == 2 && districtId == 5 && sex == "female" } == true }
        }
    }

    @Test fun donorProfileNamesTheNewlyPickedProvince() {
        launch(DONOR)
        profileRow(R.string.donor_profile)
        tap("Kabul")
        tap("Herat")
        waitFor("Injil")
        // Besides the new province's district showing, no node may still show the old province
        // name.
        compose.onAllNodesWithText("Kabul").assertCountEquals(0)
    }
}
