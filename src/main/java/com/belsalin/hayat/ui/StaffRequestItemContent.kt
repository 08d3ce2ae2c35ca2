/*
 * Draws the staff action controls for one blood request: escalate, pause or resume alerts, push,
 * mark fulfilled, and cancel. Each server action goes to act as a suspend lambda returning a
 * Result, so the caller decides how it runs and how its outcome is reported. The caller owns the
 * busy, notice, error and cancelling states, and this code only reads or writes them.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.success

/**
 * The slug and reference identify the request and are passed to every action helper and to the
 * push button.
 */
internal class StaffRequestItemContent(
    private val request: BloodRequest,
    private val model: AppViewModel,
    private val slug: String,
    private val reference: String,
    private val act: (suspend () -> Result<*>) -> Unit,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val error: MutableState<String?>,
    private val cancelling: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Only notice is passed to escalation, so any message it writes lands
                        // there and not in error.
                        Button(
                            onClick = { act { submitEscalation(model, slug, reference, notice) } },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                            colors = ButtonDefaults.buttonColors(containerColor = brand),
                        ) { Text(stringResource(R.string.alert_more_donors)) }
                        // The label names the toggle: pause while alerts run, resume while paused.
                        OutlinedButton(
                            onClick = { act { pauseAlerts(model, slug, reference, request) } },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                        ) { PauseAlertsLabel(request) }
                    }
                    // Once alertsPaused is true, the push button drops out on the next
                    // recomposition and comes back only after alerts are resumed.
                    if (!request.alertsPaused) {
                        // This button is not driven by act and is not gated by busy here; it
                        // reports through NoticeAndErrorHandler, which is handed both notice and
                        // error.
                        PushRequestButton(
                            model, slug, reference, Modifier.fillMaxWidth(),
                            NoticeAndErrorHandler(notice, error),
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Fulfilling gets no state holders, so any outcome it has can only come
                        // back through the Result that act receives.
                        Button(
                            onClick = { act { fulfillRequest(model, slug, reference) } },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                            colors = ButtonDefaults.buttonColors(containerColor = success),
                        ) { Text(stringResource(R.string.mark_fulfilled)) }
                        // Cancel calls nothing on the repository: it only sets cancelling to true,
                        // leaving the next step to code that reads that state. Like the other
                        // three buttons built here, it is disabled while busy is true.
                        OutlinedButton(onClick = { cancelling.value = true }, modifier = Modifier.weight(1f), enabled = !busy.value) { Text(stringResource(R.string.cancel_request)) }
                    }
                }
    }
}
