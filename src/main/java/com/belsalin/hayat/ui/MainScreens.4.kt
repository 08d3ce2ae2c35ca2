package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.donate
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import kotlinx.coroutines.launch

// Loads one blood request, then shows its alert or the volunteer action, plus the contact buttons.
@Composable
fun RequestDetailScreen(vm: AppViewModel, reference: String, lang: String, openAlert: (Int) -> Unit, onLogin: () -> Unit = {}, onEditProfile: () -> Unit = {}, onVerifyPhone: () -> Unit = {}) {
    val data by vm.data.collectAsState()
    // Seeded from the already loaded list so a known request shows at once. The fetch below then
    // replaces it.
    var request by remember { mutableStateOf(data.requests.firstOrNull { it.reference == reference }) }
    val context = LocalContext.current
    // Keyed on reference, so it refetches only when the reference changes. A failure keeps the
    // cached value. If nothing was cached and the fetch fails, the screen stays on Loading.
    LaunchedEffect(reference) { vm.repo.request(reference).onSuccess { request = it } }
    // Nothing below is composed until a request is available.
    val req = request ?: return Loading()
    // An existing alert for this request takes priority over the volunteer button.
    val alert = data.alerts.firstOrNull { it.request.reference == reference }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        RequestCard(req, lang) {}
        Text(req.status.label, color = muted)
        if (alert != null) {
            Button({ openAlert(alert.id) }, modifier = Modifier.fillMaxWidth().height(54.dp), colors = ButtonDefaults.buttonColors(containerColor = donate)) { Text(alert.status.label) }
        } else if (req.isOpen) {
            val user by vm.user.collectAsState()
            // Resolved here because stringResource can only be called during composition, not
            // inside the coroutine.
            val errorText = stringResource(R.string.error_generic)
            val scope = rememberCoroutineScope()
            var busy by remember { mutableStateOf(false) }
            var error by remember { mutableStateOf<String?>(null) }
            Button({
                // Volunteering needs a signed-in user with a verified phone and a complete donor profile.
                when {
                    user == null -> onLogin()
                    // A phoneVerified of null also counts as unverified here.
                    user?.phoneVerified != true -> onVerifyPhone()
                    data.donor?.bloodGroup == null || data.donor?.province == null -> onEditProfile()
                    else -> scope.launch {
                        // busy disables the button while the call runs, so one tap sends one
                        // volunteer request. It is cleared after success or failure.
                        busy = true
                        error = null
                        vm.repo.volunteer(reference)
                            .onSuccess { openAlert(it.id) }
                            .onFailure { error = errorText }
                        busy = false
                    }
                }
            }, modifier = Modifier.fillMaxWidth().height(54.dp), enabled = !busy, colors = ButtonDefaults.buttonColors(containerColor = donate)) { Text(stringResource(R.string.i_can_donate)) }
            // The phone hint is checked before the profile hint, so at most one hint shows.
            if (user?.phoneVerified == false) Text(stringResource(R.string.volunteer_needs_phone), color = muted, fontSize = 13.sp)
            else if (data.donor?.bloodGroup == null || data.donor?.province == null) Text(stringResource(R.string.volunteer_needs_profile), color = muted, fontSize = 13.sp)
            ErrorText(error)
        }
        // The dial button appears only when the institution has a phone number.
        req.institution.phone?.let { p -> OutlinedButton({ dial(context, p) }, modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.call_facility)) } }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton({
                // Urgency, group, institution and province, then the request's web link.
                shareRequest(context, req)
            }, border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.share)) }
        }
    }
}
