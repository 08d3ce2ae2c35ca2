package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import kotlinx.coroutines.launch

@Composable
fun AlertDetailScreen(vm: AppViewModel, id: Int, lang: String) {
    val data by vm.data.collectAsState()
    // Seeded once from the cached list so the screen can render before the fetch. It does not
    // follow later changes to data.
    val alertState = remember { mutableStateOf<Alert?>(data.alerts.firstOrNull { it.id == id }) }
    var responded by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Texts are resolved here because stringResource is composable and cannot be called from the
    // coroutine callbacks.
    val accepted = stringResource(R.string.accepted_msg)
    val declined = stringResource(R.string.declined_msg)
    val err = stringResource(R.string.error_generic)
    // Reruns only when id changes. On failure the cached alert stays, or loading stays if there
    // was none.
    LaunchedEffect(id) { vm.repo.alert(id).onSuccess { alertState.value = it } }
    // Shows a loading indicator until the alert is known.
    val alert = alertState.value ?: run { Loading(); return }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        RequestCard(alert.request, lang) {}
        // Only the "accepted" value gets the success colour.
        Text(alert.status.label, color = if (alert.status.value == "accepted") success else MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
        alert.facilityAddress?.let {
            Card(colors = cardColors, border = BorderStroke(1.dp, line)) {
                Column(Modifier.padding(14.dp)) { Text(stringResource(R.string.facility_address), color = muted, fontSize = 13.sp); Text(it) }
            }
        }
        if (alert.canRespond) {
            Text(stringResource(R.string.accept_note), color = muted, fontSize = 13.sp)
            // responded flips before the request so both buttons disable at once and a second tap
            // cannot send a duplicate response. Only failure re-enables them for a retry; after
            // success they stay disabled.
            Button(onClick = { scope.launch { responded = true; vm.repo.respond(id, true).onSuccess { alertState.value = it; message = accepted }.onFailure { responded = false; message = err } } }, enabled = !responded, modifier = Modifier.fillMaxWidth().height(56.dp), colors = ButtonDefaults.buttonColors(containerColor = success)) { Text(stringResource(R.string.accept), fontWeight = FontWeight.Bold) }
            // Same guard as accept, with false as the response.
            OutlinedButton(onClick = { scope.launch { responded = true; vm.repo.respond(id, false).onSuccess { alertState.value = it; message = declined }.onFailure { responded = false; message = err } } }, enabled = !responded, modifier = Modifier.fillMaxWidth().height(52.dp), border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.decline)) }
        }
        message?.let { Text(it, color = success, fontWeight = FontWeight.SemiBold) }
    }
}
