/*
 * Renders one matched donor as a header row with blood group, public ID, optional level and
 * status, followed by staff action buttons that appear only when the match is committed. Each
 * button shows only when `can` passes for its key, and every button is disabled while busyState is
 * true. Every click handler is a remembered lambda that returns StaffContactAction,
 * StaffArrivedAction, StaffRecordDonationAction or StaffNoShowAction. Arrived, record and no-show
 * are passed the shared `act` runner. Contact is instead handed scope, ctx, genericError and
 * errorState directly.
 */
package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.StaffMatch
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.CoroutineScope

/** Card body for one matched donor on the staff request screen, with the actions the user may take. */
internal class StaffMatchCardContent(
    private val match: StaffMatch,
    private val lang: String,
    private val can: (String) -> Boolean,
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val slug: String,
    private val ctx: Context,
    private val genericError: String,
    private val act: (suspend () -> Result<*>) -> Unit,
    private val recordedMsg: String,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val noticeState: MutableState<String?>,
) {
    /**
     * Drawn inside the card's ColumnScope content, which the caller passes in.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null blood group is drawn as "?" in a 38-size badge.
                BloodBadge(match.bloodGroup ?: "?", size = 38)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    // A null public ID becomes an empty string before it goes through Dates.ltr.
                    Text(Dates.ltr(match.donorPublicId ?: ""), fontWeight = FontWeight.SemiBold)
                    // The level line is drawn only when donorLevel is non-null, and it is coloured
                    // success only when its value is exactly "verified".
                    match.donorLevel?.let { level ->
                        Text(
                            level.label,
                            color = if (level.value == "verified") success else muted,
                            fontSize = 12.sp,
                        )
                    }
                    // The status label gets " · " and respondedAt formatted for lang appended when
                    // a response time exists, or nothing otherwise. The line is coloured success
                    // when the match is committed.
                    Text(
                        match.status.label +
                            (match.respondedAt?.let { " · " + Dates.dateTime(it, lang) }
                                ?: ""),
                        color = if (match.committed) success else muted,
                        fontSize = 12.sp,
                    )
                }
            }
            // Uncommitted matches show only the header, with no actions at all.
            if (match.committed) {
                // With up to four buttons visible at once, horizontal scrolling keeps narrow
                // screens from clipping them.
                Row(
                    Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Calling requires both that the match reports contact as available and that
                    // the user holds the contact permission.
                    if (match.contactAvailable && can("matches.contact")) {
                        // The remember block runs during composition, not on click. The () -> Unit
                        // it returns becomes onClick and is rebuilt only when one of the listed
                        // keys changes.
                        Button(
                            onClick = remember<() -> Unit>(scope, vm, slug, match, ctx, genericError) {
                                StaffContactAction(scope, vm, slug, match, ctx, genericError, errorState)
                            },
                            enabled = !busyState.value,
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = success,
                                ),
                        ) {
                            Text(text = stringResource(R.string.call_donor))
                        }
                    }
                    // Arrived needs both the manage permission and an "accepted" status, while
                    // no-show below needs only the permission.
                    if (can("requests.manage") && match.status.value == "accepted") {
                        // Like record and no-show, this action goes through `act`, so all three
                        // share one runner for their suspend calls.
                        OutlinedButton(
                            onClick = remember<() -> Unit>(act, vm, slug, match) {
                                StaffArrivedAction(act, vm, slug, match)
                            },
                            enabled = !busyState.value,
                        ) {
                            Text(text = stringResource(R.string.mark_arrived))
                        }
                    }
                    // Recording a donation depends only on this permission, not on the match
                    // status.
                    if (can("donations.record")) {
                        Button(
                            onClick = remember<() -> Unit>(act, vm, slug, match, recordedMsg) {
                                // This is the only action handed noticeState and recordedMsg
                                // alongside `act`.
                                StaffRecordDonationAction(act, vm, slug, match, recordedMsg, noticeState)
                            },
                            enabled = !busyState.value,
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = brand,
                                ),
                        ) {
                            Text(text = stringResource(R.string.record_donation))
                        }
                    }
                    if (can("requests.manage")) {
                        // The lower-emphasis TextButton sits last in the row and is shown for any
                        // committed status once the manage permission passes.
                        TextButton(
                            onClick = remember<() -> Unit>(act, vm, slug, match) {
                                StaffNoShowAction(act, vm, slug, match)
                            },
                            enabled = !busyState.value,
                        ) {
                            Text(text = stringResource(R.string.mark_no_show))
                        }
                    }
                }
            }
        }
    }
}
