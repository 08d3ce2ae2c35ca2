package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates

/**
 * Stateless card: the caller owns availability and eligibility, and every change goes back through
 * the callbacks.
 */
@Composable
internal fun AvailabilityCard(
    available: Boolean,
    onToggle: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    eligibleAfter: String?,
    lang: String,
) {
    Card(
        colors = cardColors,
        border = BorderStroke(1.dp, line),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 gives the title and status the leftover width, which keeps the switch
                // at the row's end however long the text is.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.availability_title),
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        stringResource(
                            if (available) R.string.availability_on else R.string.availability_off,
                        ),
                        color = if (available) success else muted,
                        fontSize = 14.sp,
                    )
                }
                // The switch is controlled: it shows only what `available` holds and passes the
                // requested value to `onToggle`, so it stays put until the caller updates
                // `available`.
                Switch(
                    checked = available,
                    onCheckedChange = onToggle,
                    colors = SwitchDefaults.colors(checkedTrackColor = success),
                )
            }
            // A future eligibility date shows that date; otherwise the provider is eligible now.
            val eligibilityText = if (eligibleAfter != null && !Dates.isPast(eligibleAfter)) {
                stringResource(R.string.eligible_after, Dates.date(eligibleAfter, lang))
            } else {
                stringResource(R.string.eligible_now)
            }
            Text(
                eligibilityText,
                modifier = Modifier.padding(top = 6.dp),
                color = muted,
                fontSize = 13.sp,
            )
            // The confirm action exists only while available; switching off removes the button, so
            // `onConfirm` cannot fire for an unavailable provider.
            if (available) {
                TextButton(onClick = onConfirm) {
                    Text(stringResource(R.string.availability_confirm))
                }
            }
        }
    }
}
