/*
 * Drives the profile tab of seeded users and the screens it opens: photo, apply hub, institution
 * and province-admin applications, verification, blood requests and sign-out. node finds text even
 * inside lazy lists by asking a scrollable container to scroll to it, and click and type build on
 * it. Files are handed over the way a picker would: file registers a content Uri with
 * Robolectric's content resolver, and pick answers the for-result intent the screen has just
 * started with that Uri. stub polls a predicate over StubState under the server's lock, so a test
 * waits until the app's call has changed the stub, then checks the screen.
 */
package com.belsalin.hayat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.belsalin.hayat.stub.StubServer
import com.belsalin.hayat.stub.StubState
import com.belsalin.hayat.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.OffsetDateTime

/** C10-C13, D1-D3 and B6: the profile tab of the seeded users and what it opens. */
class ProfileApplyJobsTest : AppTest() {
    /** The node showing [text], scrolled into view (lazy lists compose only what they show). */
    private fun node(text: String, sub: Boolean = false): SemanticsNodeInteraction {
        // Either the text is already composed, or the single scrollable container can scroll to
        // it; runCatching turns a missing container or node into false so polling goes on.
        until { compose.onAllNodesWithText(text, sub).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, sub)) }.isSuccess }
        // performScrollTo may fail when the node has no scrollable parent, which is why it is
        // wrapped and its failure ignored.
        return compose.onNodeWithText(text, sub).apply { runCatching { performScrollTo() } }
    }
    private fun click(text: String) = node(text).performClick()
    private fun type(label: String, text: String) = node(label).performTextInput(text)
    /**
     * StubServer.locked runs the check under the server's lock and returns its result; until
     * retries it until it holds.
     */
    private fun stub(check: (StubState) -> Boolean) = until { StubServer.locked(check) }

    /** The profile tab of [login]. */
    private fun profile(login: String = DONOR) = launch(login).also {
        waitFor(string(R.string.tab_profile))
        click(string(R.string.tab_profile))
        waitFor(string(R.string.my_card))
    }

    /** A content Uri whose stream is [bytes], as a picker hands it over. */
    private fun file(name: String, bytes: ByteArray) = Uri.parse("content://com.belsalin.hayat.test/$name")
        .also { shadowOf(app.contentResolver).registerInputStreamSupplier(it) { bytes.inputStream() } }

    /** Answers the picker that the screen has just opened with [uri]. */
    private fun pick(s: ActivityScenario<MainActivity>, uri: Uri) = s.onActivity { a ->
        shadowOf(a).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    /**
     * Real PNG bytes, from an 8×8 bitmap, rather than arbitrary bytes.
     */
    private fun png() = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * avatars is keyed by user id, 1 for DONOR; signing out must also drop every token of that
     * user from the stub.
     */
    @Test fun photoIsAddedAndRemovedThenTheUserSignsOut() {
        val s = profile()
        click(string(R.string.add_photo))
        pick(s, file("face.png", png()))
        stub { it.avatars.containsKey(1) }
        waitFor(string(R.string.remove_photo))
        click(string(R.string.remove_photo))
        stub { !it.avatars.containsKey(1) }
        waitFor(string(R.string.add_photo))
        click(string(R.string.sign_out))
        // Two nodes then read sign_out; the one inside the dialog is the confirmation.
        compose.onNode(hasText(string(R.string.sign_out)) and hasAnyAncestor(isDialog())).performClick()
        waitFor(string(R.string.welcome_title))
        stub { st -> st.tokens.values.none { it.userId == 1 } }
    }

    @Test fun applyHubListsApplicationsAndUploadsTheMissingLicence() {
        // Making user 5 the owner of institution 3 before launch puts that clinic in this user's
        // apply hub.
        StubServer.locked { it.institution(3)!!.ownerUserId = 5 }
        val s = profile("+93700000005")
        click(string(R.string.apply_title))
        waitFor("Mazar Family Clinic")
        node("Province admin").assertExists()
        click(string(R.string.add_licence))
        pick(s, file("licence.pdf", "%PDF-1.4 licence".toByteArray()))
        // The upload is attached to the institution, so its document count goes from none to 1.
        stub { it.institution(3)!!.documents == 1 }
        until { compose.onAllNodesWithText(string(R.string.licence_needed)).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun institutionIsRegisteredWithItsLicenceButNotWithoutAName() {
        val s = profile()
        click(string(R.string.apply_title))
        click(string(R.string.register_institution))
        waitFor("Blood bank")
        click("Blood bank")
        click("Herat")
        type(string(R.string.address), "Jada-e-Walayat, Herat")
        type(string(R.string.institution_phone), "+93402200999")
        type(string(R.string.license_number), "MOPH-B-0999")
        click(string(R.string.add_licence))
        pick(s, file("licence.pdf", "%PDF-1.4 licence".toByteArray()))
        waitFor(string(R.string.licence_added))
        // With every field but the name filled, sending stays disabled and the stub still holds
        // only its three seeded institutions.
        node(string(R.string.send_application)).assertIsNotEnabled()
        assertEquals(3, StubServer.locked { it.institutions.size })
        type(string(R.string.institution_name), "Herat Donor Clinic")
        click(string(R.string.send_application))
        // Herat is stored as province 2, and the new institution belongs to the signed-in user 1.
        stub { st -> st.institutions.any { it.name == "Herat Donor Clinic" && it.type == "blood_bank" && it.provinceId == 2 &&
            it.licenseNumber == "MOPH-B-0999" && it.documents == 1 && it.ownerUserId == 1 } }
        waitFor("Herat Donor Clinic")
    }

    @Test fun appliesAsProvinceAdmin() {
        profile()
        click(string(R.string.apply_title))
        click(string(R.string.apply_province_admin))
        waitFor(string(R.string.apply_province_admin_hint))
        click("Balkh")
        type(string(R.string.motivation), "I organise blood drives in Balkh.")
        click(string(R.string.admin_pledge))
        click(string(R.string.send_application))
        // Balkh is stored as province 3; the new application then appears in the list as pending.
        stub { st -> st.applications.any { it.userId == 1 && it.role == "province_admin" && it.provinceId == 3 } }
        waitFor("Balkh · Pending")
    }

    @Test fun profileRowsOpenTheirScreens() {
        // The phone is marked unverified before launch, for the verify-phone row in the list
        // below.
        StubServer.locked { it.user(2)!!.phoneVerified = false }
        val s = profile(STAFF)
        // Each pair is a profile row and a text its screen shows; after each one the test goes
        // back and waits for the profile before the next row.
        listOf(R.string.my_card to string(R.string.card_needs_verification), R.string.donations_title to string(R.string.no_donations),
            R.string.notifications_title to string(R.string.no_notifications), R.string.work to "Kabul Central Hospital",
            R.string.donor_profile to string(R.string.donor_profile_hint), R.string.verify_phone to string(R.string.send_code),
            R.string.get_verified to string(R.string.get_verified_hint), R.string.my_requests to "BR-1001",
            R.string.apply_title to string(R.string.apply_hint), R.string.language to string(R.string.choose_language),
        ).forEach { (row, shown) ->
            click(string(row))
            waitFor(shown)
            s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor(string(R.string.tab_profile))
        }
    }

    @Test fun donorAsksToVerifyBloodGroupAndSeesPastRequests() {
        profile("+93700000005")
        click(string(R.string.get_verified))
        // The history names Kabul Central Hospital too; wait for the blood group choice and the province's one institution.
        until { compose.onAllNodesWithText(string(R.string.blood_group)).fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(isSelectable()).fetchSemanticsNodes().size == 2 }
        // Index 0 is taken as the blood group choice and index 1 as the province's institution, in
        // composition order.
        compose.onAllNodes(isSelectable())[0].performClick()
        compose.onAllNodes(isSelectable())[1].performClick()
        click(string(R.string.send_request))
        // The request must name donor 2 and institution 1 and leave the blood group pending.
        stub { st -> st.verifications.any { it.donorId == 2 && it.type == "blood_group" && it.institutionId == 1 } && st.donor(2)!!.bloodGroupStatus == "pending" }
        // Nothing is left to request once the donor is reloaded, so the form goes.
        until { compose.onAllNodesWithText(string(R.string.send_request)).fetchSemanticsNodes().isEmpty() }
        node(string(R.string.my_verifications)).assertExists()
    }

    @Test fun askForBloodThenCancelTheRequest() {
        launch(DONOR)
        // The entry is matched by a substring of its fixed label.
        node("يحتاج طلب دم", sub = true).performClick()
        click("Kabul")
        click("Kabul Central Hospital")
        click("O-")
        click(string(R.string.urgency_normal))
        // performTextReplacement clears any default before entering 6 hours.
        node(string(R.string.needed_within)).performTextReplacement("6")
        click(string(R.string.send_request))
        // O- is stored as blood group 1, and a community request starts as pending_verification.
        stub { st -> st.requests.any { it.source == "community" && it.createdByUserId == 1 && it.bloodGroupId == 1 && it.urgency == "normal" && it.status == "pending_verification" } }
        // The newest request is taken as the one just sent; its reference is then looked for on
        // screen.
        val ref = StubServer.locked { st -> st.requests.last() }.also {
            // toMinutes truncates, and time passes between sending and now, so 6 hours comes out a
            // little short: 357 minutes gives 5.95.
            val hours = Duration.between(OffsetDateTime.now(), OffsetDateTime.parse(it.neededBy)).toMinutes() / 60.0
            assertTrue("needed by in $hours h", hours in 5.9..6.0)
        }.reference
        waitFor(ref)
        click(string(R.string.my_requests))
        waitFor(ref)
        // The first cancel button on the list opens a dialog; the one inside the dialog confirms.
        compose.onAllNodes(hasText(string(R.string.cancel_request)))[0].performClick()
        compose.onNode(hasText(string(R.string.cancel_request)) and hasAnyAncestor(isDialog())).performClick()
        stub { it.request(ref)!!.status == "cancelled" }
    }

    @Test fun askForBloodIsClosedWhenCommunityRequestsAreOff() {
        // Community requests are switched off before launch, so the entry opens the closed message
        // instead of the form.
        StubServer.locked { it.settings.communityRequestsEnabled = false }
        launch(DONOR)
        node("يحتاج طلب دم", sub = true).performClick()
        waitFor(string(R.string.ask_blood_disabled))
    }
}
