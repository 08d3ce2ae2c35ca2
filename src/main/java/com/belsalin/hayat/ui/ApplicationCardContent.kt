/*
 * Renders one province admin application as a card body: its name, its province and status,
 * optional contact, organization, position and motivation lines, its creation time, and reviewer
 * details. The buttons never send anything themselves. Each one writes the application and a
 * decision string into the shared deciding state, and decideApplication later clears that state.
 * Decision buttons appear only while the status value is pending or verified, and verify appears
 * only while it is pending.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.ui.theme.info
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates

/**
 * Runs in the caller's ColumnScope but wraps everything in its own padded Column, so spacing and
 * padding here stay independent of the caller.
 */
@Composable
internal fun ColumnScope.ApplicationCardContent(
    application: ProvinceAdminApplication,
    lang: String,
    deciding: MutableState<Pair<ProvinceAdminApplication, String>?>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = application.name ?: "",
            style = MaterialTheme.typography.titleMedium,
        )
        // listOfNotNull drops any null part, so a missing province leaves just the status label
        // with no stray separator.
        Text(
            text = listOfNotNull(
                application.province,
                application.status.label,
            ).joinToString(separator = " · "),
            color = muted,
            fontSize = 13.sp,
        )
        // A blank or whitespace-only contact counts as absent, so no empty line is drawn for it.
        val contact = application.contact?.takeIf { it.isNotBlank() }
        if (contact != null) {
            Text(
                text = Dates.ltr(contact),
                color = muted,
                fontSize = 13.sp,
            )
        }
        (listOfNotNull(
            application.organization,
            application.position,
        ).ifEmpty { null })?.let {
            // Reached only when organization or position is non-null, because ifEmpty turns an
            // empty list into null and the let is skipped. With organization alone, the line shows
            // it with no separator.
            Text(
                text = it.joinToString(separator = " · "),
                fontSize = 13.sp,
            )
        }
        application.motivation?.let {
            Text(
                text = it,
                fontSize = 14.sp,
            )
        }
        Text(
            text = Dates.dateTime(application.createdAt, lang),
            color = muted,
            fontSize = 12.sp,
        )
        // Shown only once reviewedBy is set. It reads as "history label: reviewer — note", and the
        // dash part is left out when reviewNote is null.
        application.reviewedBy?.let {
            Text(
                text = stringResource(R.string.history) +
                        ": " + it +
                        (application.reviewNote?.let { note ->
                            " — $note"
                        } ?: ""),
                color = muted,
                fontSize = 13.sp,
            )
        }
        // Decision buttons are shown only for pending or verified applications.
        if (application.status.value in setOf(
                "pending",
                "verified"
            )
        ) {
            // The horizontal scroll keeps up to three buttons reachable on narrow screens instead
            // of squeezing them.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (application.status.value == "pending") {
                    // Each remember is keyed on the application, so the action object is rebuilt
                    // only for a different application. Plain recompositions reuse the same
                    // onClick.
                    Button(
                        onClick = remember(application) { StartReviewAction(application, deciding) },
                        colors = ButtonDefaults.buttonColors(containerColor = info),
                    ) {
                        Text(stringResource(R.string.verify))
                    }
                }
                // Approve and reject show for both pending and verified applications.
                Button(
                    onClick = remember(application) { ApproveApplicationAction(application, deciding) },
                    colors = ButtonDefaults.buttonColors(containerColor = success),
                ) {
                    Text(stringResource(R.string.approve))
                }
                OutlinedButton(
                    onClick = remember(application) { RejectApplicationAction(application, deciding) },
                ) {
                    Text(stringResource(R.string.reject))
                }
            }
        }
    }
}
