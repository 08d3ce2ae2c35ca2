package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.LocalData
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.User
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.donate
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun readRequest(state: MutableState<BloodRequest>): BloodRequest = state.value

private fun openAlert(onOpen: (Int) -> Unit, alert: Alert) {
    onOpen(alert.id)
}

private fun readContacting(state: MutableState<Boolean>): Boolean = state.value

internal fun writeContacting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readDetailText(state: MutableState<String?>): String? = state.value

private fun writeDetailText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun readUser(state: State<User?>): User? = state.value

private fun readLocalData(state: State<LocalData>): LocalData = state.value

// Offers to donate: an unverified phone or an incomplete donor profile is sent
// to its own flow first.
private fun contactDonor(
    onVerifyPhone: () -> Unit,
    onCompleteProfile: () -> Unit,
    scope: CoroutineScope,
    user: State<User?>,
    localData: State<LocalData>,
    contacting: MutableState<Boolean>,
    detailText: MutableState<String?>,
    vm: AppViewModel,
    requestId: String,
    onDone: (String) -> Unit,
    doneMsg: String,
) {
    val currentUser = readUser(user)
    // Only a loaded user with an unverified phone goes to phone verification. A null user falls
    // through to the profile check.
    if (currentUser != null && !currentUser.phoneVerified) {
        onVerifyPhone()
    } else if (readLocalData(localData).donor?.bloodGroup != null &&
        readLocalData(localData).donor?.province != null
    ) {
        // Set before launching and cleared in the coroutine on both success and error, so the flag
        // stays true for the whole volunteer call.
        writeContacting(contacting, true)
        // Clears any earlier error so a retry does not show a stale message.
        writeDetailText(detailText, null)
        scope.launch {
            val error = vm.repo.volunteer(requestId).exceptionOrNull()?.let { it.message.orEmpty() }
            // A null result counts as success. Any returned string is shown as the error, and
            // onDone is not called.
            if (error == null) onDone(doneMsg) else writeDetailText(detailText, error)
            writeContacting(contacting, false)
        }
    } else {
        onCompleteProfile()
    }
}

internal fun shareRequest(context: Context, request: BloodRequest) {
    // A null webUrl still leaves the trailing newline, followed by an empty line.
    shareText(
        context,
        "${request.urgency.label} · ${Dates.ltr(request.bloodGroup.code)} · " +
            "${request.institution.name}, ${request.province.name}\n${request.webUrl ?: ""}",
    )
}

@Composable
fun QuickAnswer(
    vm: AppViewModel,
    alert: Alert,
    modifier: Modifier = Modifier,
    inverted: Boolean = false,
) {
    // Inline quick replies to an alert.
    if (!alert.canRespond) return
    // Keyed on alert.id, so sending and msg reset when the same slot shows a different alert.
    val sending = remember(alert.id) { mutableStateOf(false) }
    val msg = remember(alert.id) { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val errorMsg = stringResource(R.string.error_generic)
    val acceptedMsg = stringResource(R.string.accepted_msg)

    // Rebuilt whenever any key changes, so the lambda never captures a stale state, scope or
    // message.
    val answer = remember(sending, scope, vm, alert, msg, acceptedMsg, errorMsg) {
        { interested: Boolean ->
            writeSending(sending, true)
            msg.value = null
            scope.launch {
                val log = vm.repo.respond(alert.id, interested).getOrNull()
                writeSending(sending, false)
                // Accepting with a non-null log shows acceptedMsg. A null log shows errorMsg
                // either way. A successful skip clears the message.
                msg.value =
                    if (log != null && interested) acceptedMsg
                    else if (log == null) errorMsg
                    else null
            }
            // Makes the lambda return Unit instead of the launched Job.
            Unit
        }
    }

    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Both buttons are disabled while a reply is in flight, which blocks a second send.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = { answer(true) },
                enabled = !readSending(sending),
                modifier = Modifier.weight(1f),
                colors =
                    if (inverted) ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = brand)
                    else ButtonDefaults.buttonColors(containerColor = donate, contentColor = Color.White),
            ) { Text(stringResource(R.string.i_can_donate)) }
            OutlinedButton(
                onClick = { answer(false) },
                enabled = !readSending(sending),
                modifier = Modifier.weight(1f),
                colors =
                    if (inverted) ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
                    else ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.onSurface),
                border = BorderStroke(1.dp, if (inverted) Color.White.copy(alpha = 0.7f) else line),
            ) { Text(stringResource(R.string.decline)) }
        }
        readMsg(msg)?.let {
            Text(it, fontSize = 13.sp, color = if (inverted) Color.White else success)
        }
    }
}

private fun readSending(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readMsg(state: MutableState<String?>): String? = state.value
