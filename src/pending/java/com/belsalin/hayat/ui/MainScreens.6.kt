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
    // Seeded once from alert, and later replaced only by a successful response; remember has no
    // key, so a new alert argument does not reset it.
    var current by remember { mutableStateOf(alert) }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // Tied to this composition, so leaving the screen cancels a pending response or upload.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource is composable and cannot be called inside the coroutine
    // that reports the failure.
    val failed = stringResource(R.string.error)

    // Both answers share one flow: mark as sending, then let the view model report the updated alert.
    fun respond(accepted: Boolean) {
        sending = true
        scope.launch {
            val updated = model.respondToAlert(alert.id, lang, accepted)
            // A null result means the response failed, and the shown alert stays as it was.
            if (updated != null) {
                current = updated
                error = ""
            } else {
                error = failed
            }
            // Cleared after both outcomes so the buttons become usable again.
            sending = false
        }
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Header(model.t(R.string.back), back) }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(current.bloodType, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                    // A missing hospital leaves the value after the label blank.
                    Text("${model.t(R.string.hospital)}: ${current.hospital?.name.orEmpty()}")
                    Text("${model.t(R.string.city)}: ${current.hospital?.city.orEmpty()}")
                }
            }
        }
        // Only users with a donor id can answer an alert.
        if (myDonorId != null) {
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled while a request is in flight, so only one response is sent at a
                    // time.
                    Button({ respond(true) }, enabled = !sending) { Text(model.t(R.string.accept)) }
                    OutlinedButton({ respond(false) }, enabled = !sending) { Text(model.t(R.string.decline)) }
                }
            }
        }
        // An empty string means there is no error to show.
        if (error.isNotEmpty()) {
            item { Text(error, color = MaterialTheme.colorScheme.error) }
        }
    }
}

@Composable
fun ProfileScreen(
    vm: AppViewModel,
    lang: String,
    openCard: () -> Unit,
    openDonations: () -> Unit,
    openNotifications: () -> Unit,
    onSignedOut: () -> Unit,
    onLanguage: () -> Unit,
    onAction5: () -> Unit = {},
    onAction6: () -> Unit = {},
    onAction7: () -> Unit = {},
    onAction8: () -> Unit = {},
    onAction9: () -> Unit = {},
    onAction10: () -> Unit = {},
) {
    val user by vm.user.collectAsState()
    val data by vm.data.collectAsState()
    val context = LocalContext.current
    var confirmSignOut by remember { mutableStateOf(false) }
    val donor = data.donor
    val scope = rememberCoroutineScope()
    var photoBusy by remember { mutableStateOf(false) }
    var photoError by remember { mutableStateOf<String?>(null) }
    // Read during composition so the upload coroutine can use the text without calling a
    // composable.
    val photoFailed = stringResource(R.string.photo_failed)
    // The picker returns a null uri when the user cancels, and nothing changes then.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) {
            photoBusy = true
            // Clears the last failure so it does not show during a new attempt.
            photoError = null
            scope.launch {
                val ok = vm.uploadPhoto(context, uri)
                // Cleared whatever the result, so the button works again after a failure.
                photoBusy = false
                if (!ok) photoError = photoFailed
            }
        }
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(user?.name.orEmpty(), fontWeight = FontWeight.Bold)
                    TextButton(
                        { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        enabled = !photoBusy,
                    ) { Text(vm.t(R.string.change_photo)) }
                    photoError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }
        }
        item { ActionRow(vm.t(R.string.share), "", "\uD83D\uDCE4", onAction5) }
        item {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(vm.t(R.string.task_11))
                    // With no donor or no next date, the eligible text is shown instead.
                    Text(donor?.nextEligibleAt ?: vm.t(R.string.eligible))
                }
            }
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(vm.t(R.string.task_17))
                    Text(vm.t(R.string.task_5))
                }
            }
        }
        item {
            ActionRow(vm.t(R.string.donation_history_title), stringResource(R.string.view_all), "\uD83E\uDE78", openDonations)
        }
        item { ActionRow(vm.t(R.string.library), "", "\uD83D\uDCD6", onAction8) }
        item {
            ActionRow(vm.t(R.string.card_title), stringResource(R.string.view_all), "\uD83D\uDCB3", openCard)
        }
        item { ActionRow(vm.t(R.string.task_14), "", "\uD83D\uDCC5", openNotifications) }
        item {
            Text(
                vm.t(R.string.language_settings),
                Modifier.fillMaxWidth().clickable { onLanguage() }.padding(16.dp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
            )
        }
        item {
            Button(onAction10, Modifier.fillMaxWidth()) { Text(vm.t(R.string.legacy_feedback)) }
        }
        item {
            OutlinedButton({ confirmSignOut = true }, Modifier.fillMaxWidth()) { Text(vm.t(R.string.sign_out)) }
        }
    }

    // Drawn outside the list so the dialog overlays the whole screen.
    if (confirmSignOut) {
        AlertDialog(
            onDismissRequest = { confirmSignOut = false },
            confirmButton = {
                TextButton({
                    // The dialog is closed before sign-out so it does not linger while onSignedOut
                    // navigates away.
                    confirmSignOut = false
                    vm.signOut(onSignedOut)
                }) { Text(stringResource(R.string.sign_out)) }
            },
            dismissButton = {
                TextButton({ confirmSignOut = false }) { Text(stringResource(R.string.cancel)) }
            },
            text = { Text(stringResource(R.string.sign_out_confirm)) },
        )
    }
}
