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
import androidx.compose.ui.unit.dp

import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.success

/**
 * Item body for one staff request. Every action button is disabled while busy is true, and server
 * calls go through act.
 */
internal class StaffRequestItemContent(
    private val request: BloodRequest,
    private val model: AppViewModel,
    private val slug: String,
    private val reference: String,
    private val act: (suspend () -> Result<*>) -> Unit,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String>,
    private val error: MutableState<String>,
    private val cancelling: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Equal weight 1f on both buttons splits the row in half, whatever the
                        // label lengths.
                        Button(
                            onClick = { act(StaffRequestNoticeAction(model, slug, reference, notice)) },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                            colors = ButtonDefaults.buttonColors(containerColor = brand),
                        ) { Text("\u0627\u0639\u0644\u0627\u0646 \u0627\u0636\u0637\u0631\u0627\u0631ى\u0629") }
                        // The label switches once either the uncompensated or the fulfilled count
                        // is above zero. With both at zero, the other label shows.
                        OutlinedButton(
                            onClick = { act(StaffRequestRequestAction(model, slug, reference, request)) },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                        ) { Text(if (request.uncompensatedRequests > 0 || request.fulfilledRequests > 0) "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062f\u06cc\u06af\u0631" else "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062e\u0648\u0646") }
                    }
                    // Shown only while alerts are not paused. Its results go straight into notice
                    // and error, not through act, so busy does not disable it.
                    if (!request.alertsPaused) {
                        PushRequestButton(
                            model, slug, reference, Modifier.fillMaxWidth(),
                            { n, e -> notice.value = n; error.value = e },
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        Button(
                            onClick = { act(StaffRequestConfirmAction(model, slug, reference)) },
                            modifier = Modifier.weight(1f),
                            enabled = !busy.value,
                            colors = ButtonDefaults.buttonColors(containerColor = success),
                        ) { Text("\u062a\u0627\u06cc\u06cc\u062f \u062a\u0632\u0631یق") }
                        // Only sets cancelling to true. No server call is made from this button.
                        OutlinedButton(onClick = { cancelling.value = true }, modifier = Modifier.weight(1f), enabled = !busy.value) { Text("\u062d\u0630\u0641 درخواست") }
                    }
                }
    }
}
