/*
 * Shows one blood alert's type, hospital name and city, and lets a user with a donor id accept or
 * decline it. The alert is kept in local state seeded from the argument. A response runs
 * respondToAlert in a coroutine, then either swaps in the returned alert or shows a localized
 * error. Both buttons are disabled while the call is pending.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.Alert
import kotlinx.coroutines.launch

@Composable
private fun AlertDetailScreen(model: AppViewModel, alert: Alert, myDonorId: String?, lang: String, back: () -> Unit) {
    // Seeded once from the argument and replaced only when a response returns an alert, so the
    // card shows the most recent copy the view model handed back.
    var current by remember { mutableStateOf(alert) }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource cannot be called inside the coroutine
    // that later sets the error.
    val failed = stringResource(R.string.error)

    // Both answers share one flow: mark as sending, then let the view model report the updated alert.
    fun respond(accepted: Boolean) {
        sending = true
        scope.launch {
            // A null result counts as failure, and the displayed alert stays as it was.
            val updated = model.respondToAlert(alert.id, lang, accepted)
            if (updated != null) {
                current = updated
                error = ""
            } else {
                error = failed
            }
            // Cleared after either outcome so the buttons become usable again.
            sending = false
        }
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Header(model.t(R.string.back), back) }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(current.bloodType, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                    // A missing hospital prints an empty name or city after the label rather than
                    // failing.
                    Text("${model.t(R.string.hospital)}: ${current.hospital?.name.orEmpty()}")
                    Text("${model.t(R.string.city)}: ${current.hospital?.city.orEmpty()}")
                }
            }
        }
        // Users without a donor id see the alert but get no response buttons.
        if (myDonorId != null) {
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons read the same flag, so neither can start a second request while
                    // one is in flight.
                    Button({ respond(true) }, enabled = !sending) { Text(model.t(R.string.accept)) }
                    OutlinedButton({ respond(false) }, enabled = !sending) { Text(model.t(R.string.decline)) }
                }
            }
        }
        // Emptied by a successful response, so the error row disappears once a later attempt
        // succeeds.
        if (error.isNotEmpty()) {
            item { Text(error, color = MaterialTheme.colorScheme.error) }
        }
    }
}

