/*
 * Lays out one institution's details as stacked muted text lines and skips each optional field
 * that is null. A horizontally scrolling row at the end holds one button per allowed next status.
 * The buttons change nothing directly. They only write the institution and the chosen status into
 * the shared pending state, which changeInstitutionStatus clears after applying a decision.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.NextStatus
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates

/** The body of one institution card on the review screen: details plus status actions. */
@Composable
internal fun ColumnScope.ReviewInstitutionCardContent(
    institution: AdminInstitution,
    pending: MutableState<Pair<AdminInstitution, NextStatus>?>,
) {
    // Inner column adds 16dp padding and 4dp gaps between lines inside the caller's column.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(institution.name, style = MaterialTheme.typography.titleMedium)
        Text(
            "${institution.type.label} · ${institution.status.label}",
            color = muted,
            fontSize = 13.sp,
        )
        // listOfNotNull skips null parts so no stray separator appears; the ، is the
        // Arabic comma
        Text(
            listOfNotNull(institution.district, institution.province).joinToString("، "),
            color = muted,
            fontSize = 13.sp,
        )
        // The address line is left out entirely when null, so no empty gap is kept.
        institution.address?.let { Text(it, fontSize = 13.sp) }
        // With no licence number, only the document count is shown, with no leading separator;
        // with one, both parts are joined by " · ".
        Text(
            listOfNotNull(
                institution.licenseNumber?.let { stringResource(R.string.license, Dates.ltr(it)) },
                stringResource(R.string.documents_count, institution.documents),
            ).joinToString(" · "),
            color = muted, fontSize = 13.sp,
        )
        // The phone line is shown only when non-null and is wrapped by Dates.ltr, like the licence
        // number.
        institution.phone?.let { Text(Dates.ltr(it), color = muted, fontSize = 13.sp) }
        // Status actions keep their natural width and scroll as a row
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One button per entry of institution.next, in list order; an empty list leaves an
            // empty row.
            for (next in institution.next) {
                // The values "rejected" and "suspended" get the outlined, lower-emphasis style;
                // any other status value gets a filled button in the success colour.
                if (next.value in setOf("rejected", "suspended")) {
                    // This only records the choice as a pair; no request is sent from this card.
                    OutlinedButton(onClick = { pending.value = institution to next }) {
                        Text(next.label)
                    }
                } else {
                    Button(
                        onClick = { pending.value = institution to next },
                        colors = ButtonDefaults.buttonColors(containerColor = success),
                    ) { Text(next.label) }
                }
            }
        }
    }
}
