/*
 * Compose screens and card parts for blood requests. They cover a donor volunteering on a request,
 * a member asking for blood, a member's own request list, and staff checking and managing one
 * request. Each composable reads the AppViewModel flows or loads data through vm.repo inside a
 * LaunchedEffect, and keeps form fields and progress flags in remembered state. Writes run in a
 * coroutine from rememberCoroutineScope and follow one shape: set a busy flag, call the
 * repository, then update local state or bump a reload counter that re-keys the loading effect. On
 * failure they show the throwable's message, or a generic string when it has none.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.CommunityRequestBody
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.data.api.MyRequest
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.StaffMatch
import com.belsalin.hayat.ui.theme.Brand
import com.belsalin.hayat.ui.theme.Donate
import com.belsalin.hayat.ui.theme.Muted
import com.belsalin.hayat.ui.theme.Success
import java.time.OffsetDateTime
import kotlinx.coroutines.launch

// One-tap volunteering on a request card: shows the user's answer once accepted, a quick answer
// when the user was pinged for this request, or an "I can donate" button while the request is open.
@Composable
fun DonateButton(
    vm: AppViewModel,
    r: BloodRequest,
    openDonorProfile: () -> Unit,
    openVerifyPhone: () -> Unit,
    openAlert: (Int) -> Unit,
) {
    // collectAsState makes the button recompose whenever the signed-in user or the loaded app data
    // changes, so a new alert or a finished profile switches the branch below.
    val user by vm.user.collectAsState()
    val data by vm.data.collectAsState()
    // A signed-out user sees nothing here, so every branch below can assume a user is present.
    if (user == null) return
    // The current user's alert for this request, if any.
    val myAlert = data.alerts.firstOrNull { it.request.reference == r.reference }
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    val doneMsg = stringResource(R.string.accepted_msg)
    // These flags are keyed on the request reference, so a reused composable showing another
    // request starts with fresh submitting, done and error values.
    var submitting by remember(r.reference) { mutableStateOf(false) }
    // Holds the accepted message after a successful volunteer call. It is read only in the
    // accepted branch, where it takes the place of the alert's status label.
    var done by remember(r.reference) { mutableStateOf<String?>(null) }
    var error by remember(r.reference) { mutableStateOf<String?>(null) }
    when {
        // Already accepted this one — show a small confirmation instead of a button.
        myAlert != null && (myAlert.status.value in setOf("accepted", "arrived", "donated")) -> Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { openAlert(myAlert.id) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.CheckCircle, null, tint = Success)
            Spacer(Modifier.width(6.dp))
            // Shows the local success message while it is set, otherwise the server's label for
            // the alert status.
            Text(done ?: myAlert.status.label, color = Success, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        // Pinged but not yet responded — answer right here.
        myAlert?.canRespond == true -> QuickAnswer(vm, myAlert)
        // A closed request with no answerable alert gets no button and no text at all.
        !r.isOpen -> {}
        else -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Button(
                onClick = {
                    when {
                        // Checks run in a fixed order: phone verification first, then a donor
                        // profile with both blood group and province. The volunteer call starts
                        // only when both pass. With a verified phone but no province, the tap
                        // opens the profile instead.
                        user?.phoneVerified == false -> openVerifyPhone()
                        data.donor?.bloodGroup == null || data.donor?.province == null -> openDonorProfile()
                        else -> {
                            // The button stays disabled from here until the coroutine finishes, so
                            // a second tap cannot send a second volunteer call.
                            submitting = true
                            error = null
                            scope.launch {
                                // On success the done message is stored. The card changes to the
                                // confirmation row only when the app data later holds an accepted
                                // alert for this request.
                                vm.repo.volunteer(r.reference)
                                    .onSuccess { done = doneMsg }
                                    .onFailure { error = it.message ?: genericError }
                                // Reached after either outcome, so a failed call re-enables the
                                // button for another try.
                                submitting = false
                            }
                        }
                    }
                },
                enabled = !submitting,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Donate),
            ) {
                Text(stringResource(R.string.i_can_donate))
            }
            when {
                // These hints repeat the onClick checks in the same order, so the text under the
                // button names the screen a tap will open.
                user?.phoneVerified == false -> Text(stringResource(R.string.volunteer_needs_phone_short), color = Muted, fontSize = 12.sp)
                data.donor?.bloodGroup == null || data.donor?.province == null -> Text(stringResource(R.string.volunteer_needs_profile_short), color = Muted, fontSize = 12.sp)
                else -> {}
            }
            // Shows the volunteer error, if any, under the hint.
            ErrorText(error)
        }
    }
}

// Asking for blood: pick a province and an institution, fill in the request and send it.
@Composable
fun AskBloodScreen(vm: AppViewModel, openMyRequests: () -> Unit, openVerifyPhone: () -> Unit) {
    val config by vm.config.collectAsState()
    val user by vm.user.collectAsState()
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    // Stays empty until the province call below succeeds. On failure the province row simply has
    // no buttons.
    var provinces by remember { mutableStateOf<List<Province>>(emptyList()) }
    var provinceId by remember { mutableStateOf<Int?>(null) }
    // Null means the list for the chosen province is loading; an empty list means none were found
    // or the load failed.
    var institutions by remember { mutableStateOf<List<DirectoryInstitution>?>(null) }
    var institution by remember { mutableStateOf<DirectoryInstitution?>(null) }
    var search by remember { mutableStateOf("") }
    // Stays null until a group is tapped, and the send button does nothing while it is null.
    var bloodGroupId by remember { mutableStateOf<Int?>(null) }
    // Units start at 1 and hours at 12, so an untouched form asks for one unit needed within
    // twelve hours.
    var units by remember { mutableIntStateOf(1) }
    // Holds one of the three keys offered below ("normal", "urgent", "critical"), which is sent to
    // the server as it stands.
    var urgency by remember { mutableStateOf("urgent") }
    var hours by remember { mutableIntStateOf(12) }
    var note by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var sent by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so provinces load once per entry to the screen.
    LaunchedEffect(Unit) { vm.repo.provinces().onSuccess { provinces = it } }

    // Reload the institution list (and drop the picked one) whenever the province changes.
    LaunchedEffect(provinceId) {
        // Both are cleared before loading, so the list shows a spinner and the form below hides
        // until an institution in the new province is picked.
        institutions = null
        institution = null
        if (provinceId == null) return@LaunchedEffect
        vm.repo.directoryInstitutions(provinceId)
            .onSuccess { institutions = it }
            .onFailure {
                // An empty list turns the spinner into the "no institutions" message, and the
                // reason appears in the error item at the end of the list.
                institutions = emptyList()
                error = it.message ?: genericError
            }
    }

    // Only an explicit false hides the form. While config is still null the form is shown as
    // usual.
    if (config?.communityRequestsEnabled == false) {
        Column(Modifier.padding(16.dp)) {
            EmptyState(stringResource(R.string.ask_blood_disabled))
        }
        return
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text(stringResource(R.string.ask_blood), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        // The hint does not block the form; the rest of the screen renders below it either way.
        if (user != null && !user!!.phoneVerified) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.volunteer_needs_phone_short), color = Muted, fontSize = 14.sp)
                    Button(onClick = openVerifyPhone, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Brand)) {
                        Text(stringResource(R.string.verify_phone))
                    }
                }
            }
        }
        // Once sent, the confirmation replaces the whole form.
        val sentRef = sent
        // After a successful send, sent holds the new request's reference.
        if (sentRef != null) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.ask_blood_sent, sentRef), color = Success, fontSize = 14.sp)
                    Button(onClick = openMyRequests, shape = RoundedCornerShape(12.dp)) {
                        Text(stringResource(R.string.my_requests))
                    }
                }
            }
            // Returning here stops the list builder, so the province picker, the form and the
            // error item are not added at all.
            return@LazyColumn
        }
        item {
            Text(stringResource(R.string.province), color = Muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        item {
            // Tapping a province sets provinceId, which re-keys the institution effect above.
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                provinces.forEach { p ->
                    OutlinedButton(onClick = { provinceId = p.id }) {
                        Text(p.name, color = if (provinceId == p.id) Brand else Color.Unspecified)
                    }
                }
            }
        }
        if (provinceId != null) {
            val list = institutions
            if (list == null) {
                item { CircularProgressIndicator() }
            } else if (list.isEmpty()) {
                item { EmptyState(stringResource(R.string.no_institutions_here)) }
            } else {
                // Only long lists get a search field.
                if (list.size > 6) {
                    item {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            label = { Text(stringResource(R.string.search)) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
                // The picked institution stays visible whatever the search says.
                val shown = list.filter {
                    // A blank search keeps every entry. Otherwise matching is a case-insensitive
                    // substring test, so "clin" keeps "City Clinic".
                    search.isBlank() || it.name.contains(search, ignoreCase = true) || it.id == institution?.id
                }
                // Keys by institution id, so a row keeps its identity as the search filter adds
                // and removes rows.
                items(shown, key = { it.id }) { inst ->
                    val picked = institution?.id == inst.id
                    Text(
                        inst.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { institution = inst }
                            .padding(12.dp),
                        color = if (picked) Brand else Color.Unspecified,
                        fontWeight = if (picked) FontWeight.SemiBold else FontWeight.Normal,
                    )
                }
            }
        }
        // The rest of the form needs a picked institution.
        if (institution != null) {
            item {
                Text(stringResource(R.string.blood_group), color = Muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Groups come from the app config; with no config loaded the row is empty, and
                    // the send button then cannot fire.
                    config?.bloodGroups.orEmpty().forEach { g ->
                        OutlinedButton(onClick = { bloodGroupId = g.id }) {
                            Text(g.label, color = if (bloodGroupId == g.id) Brand else Color.Unspecified)
                        }
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = units.toString(),
                        onValueChange = { v -> v.toIntOrNull()?.let { units = it } },
                        label = { Text(stringResource(R.string.units)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each pair is the server value and the label resource; the highlighted
                        // button is the one whose value equals urgency.
                        listOf("normal" to R.string.urgency_normal, "urgent" to R.string.urgency_urgent, "critical" to R.string.urgency_critical).forEach { (v, l) ->
                            OutlinedButton(onClick = { urgency = v }) {
                                Text(stringResource(l), color = if (urgency == v) Brand else Color.Unspecified)
                            }
                        }
                    }
                    OutlinedTextField(
                        value = hours.toString(),
                        onValueChange = { v -> v.toIntOrNull()?.let { hours = it } },
                        label = { Text(stringResource(R.string.needed_within)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        label = { Text(stringResource(R.string.ask_blood_notes)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            item {
                // The send button is shown only with an institution picked. Inside onClick, a
                // missing blood group returns early without any message.
                Button(
                    onClick = {
                        val inst = institution ?: return@Button
                        val group = bloodGroupId ?: return@Button
                        submitting = true
                        error = null
                        scope.launch {
                            // Units, urgency and hours go out as they stand in the fields; the
                            // hours become the needed-by time.
                            vm.repo.createCommunityRequest(CommunityRequestBody(inst.id, group, units, urgency, OffsetDateTime.now().plusHours(hours.toLong()).toString(), note))
                                .onSuccess { sent = it.data.reference }
                                .onFailure { error = it.message ?: genericError }
                            // Runs after either outcome, re-enabling the button.
                            submitting = false
                        }
                    },
                    enabled = !submitting,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Donate),
                ) {
                    Text(stringResource(R.string.send_request))
                }
            }
        }
        // The error sits last so that both institution loading failures and send failures show up
        // in one place.
        item { ErrorText(error) }
    }
}

// The signed-in user's own requests, with a way to cancel one.
@Composable
fun MyRequestsScreen(vm: AppViewModel, lang: String, openRequest: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    // Null shows a spinner; an empty list shows the "no requests" message, which is also what a
    // failed load leaves behind.
    var list by remember { mutableStateOf<List<MyRequest>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Incrementing this counter re-runs the loading effect; a successful cancel does it.
    var reload by remember { mutableIntStateOf(0) }
    var cancelling by remember { mutableStateOf<MyRequest?>(null) }

    // Keyed on the reload counter, so each increment fetches the list again.
    LaunchedEffect(reload) {
        vm.repo.myRequests()
            .onSuccess { list = it }
            .onFailure {
                list = emptyList()
                error = it.message ?: genericError
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { ErrorText(error) }
        // A local copy lets the null and empty checks smart-cast the delegated state.
        val mine = list
        if (mine == null) {
            item { CircularProgressIndicator() }
        } else if (mine.isEmpty()) {
            item { EmptyState(stringResource(R.string.no_requests)) }
        } else {
            // Rows are keyed by request reference. Tapping a row opens that request.
            items(mine, key = { it.reference }) { req ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable { openRequest(req.reference) }
                        .padding(vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(req.reference, fontWeight = FontWeight.SemiBold)
                    Text(req.status.label, color = Muted, fontSize = 13.sp)
                    // The cancel button only records which request to confirm; the dialog below
                    // does the work.
                    TextButton(onClick = { cancelling = req }) {
                        Text(stringResource(R.string.cancel_request))
                    }
                }
            }
        }
    }

    // The dialog sits outside the list so it shows over the whole screen while a request is
    // chosen.
    val req = cancelling
    if (req != null) {
        AlertDialog(
            onDismissRequest = { cancelling = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Success bumps reload to refetch the list; failure shows the error at the
                        // top. The dialog closes only after the call returns, whatever the
                        // outcome.
                        vm.repo.cancelMyRequest(req.reference)
                            .onSuccess { reload++ }
                            .onFailure { error = it.message ?: genericError }
                        cancelling = null
                    }
                }) {
                    Text(stringResource(R.string.cancel_request))
                }
            },
            dismissButton = {
                TextButton(onClick = { cancelling = null }) {
                    Text(stringResource(R.string.back))
                }
            },
            text = { Text(stringResource(R.string.cancel_request_confirm)) },
        )
    }
}

// Staff actions under a request card: verify or reject a family request that is awaiting a check,
// otherwise the number of donors who said yes and a button to open the request.
@Composable
fun StaffRequestFooter(
    vm: AppViewModel,
    slug: String,
    r: BloodRequest,
    canVerify: Boolean,
    onChanged: () -> Unit,
    open: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    val reasonRequired = stringResource(R.string.reason_required)
    // Keyed per request reference, so the flags do not carry over to another card that reuses this
    // footer.
    var busy by remember(r.reference) { mutableStateOf(false) }
    var rejecting by remember(r.reference) { mutableStateOf(false) }
    var error by remember(r.reference) { mutableStateOf<String?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A request awaiting verification shows the check label and, for verifiers, the verify and
        // reject buttons. Any other request shows the donor count and the manage button.
        if (r.isPendingVerification) {
            Text(stringResource(R.string.family_request_to_check), color = Brand, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // Without canVerify, staff see only the label.
            if (canVerify) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = {
                            busy = true
                            scope.launch {
                                // Approval sends true and no reason. onChanged lets the caller
                                // refresh its list once the server accepts the change.
                                vm.repo.staffVerifyRequest(slug, r.reference, true, null)
                                    .onSuccess { onChanged() }
                                    .onFailure { error = it.message ?: genericError }
                                // Runs after either outcome, enabling both buttons again.
                                busy = false
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                        colors = ButtonDefaults.buttonColors(containerColor = Success),
                    ) {
                        Text(stringResource(R.string.verify))
                    }
                    OutlinedButton(
                        onClick = { rejecting = true },
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                    ) {
                        Text(stringResource(R.string.reject))
                    }
                }
            }
        } else {
            // A null count shows no line at all. A count of 0 shows in the muted color, and any
            // higher count in the success color.
            r.acceptedCount?.let { n ->
                Text(
                    stringResource(R.string.donors_said_yes, n),
                    color = if (n > 0) Success else Muted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            OutlinedButton(onClick = open, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.manage_request))
            }
        }
        ErrorText(error)
    }
    // The reject dialog runs while rejecting is true; the dismiss lambda and the confirm handler
    // both clear it.
    if (rejecting) {
        ReasonDialog(
            stringResource(R.string.reject),
            stringResource(R.string.reason),
            { rejecting = false },
        ) { reason ->
            rejecting = false
            // A blank reason sends nothing and shows the reason-required message. The dialog has
            // already closed by this point.
            if (reason.isBlank()) {
                error = reasonRequired
                return@ReasonDialog
            }
            scope.launch {
                // The rejection call sends false with the typed reason. It does not set busy, so
                // the buttons stay enabled while it runs.
                vm.repo.staffVerifyRequest(slug, r.reference, false, reason)
                    .onSuccess { onChanged() }
                    .onFailure { error = it.message ?: genericError }
            }
        }
    }
}

// One request as seen by institution staff: its details, the manage actions the staff member's
// permissions allow, and the matched donors.
@Composable
fun StaffRequestScreen(vm: AppViewModel, slug: String, reference: String, lang: String) {
    // Needed by the match cards to dial a donor.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    val reasonRequired = stringResource(R.string.reason_required)
    val donationRecorded = stringResource(R.string.donation_recorded)
    // Permission strings for the institution whose slug matches; the can helper below reads them.
    var institutionPerms by remember { mutableStateOf<List<String>>(emptyList()) }
    var request by remember { mutableStateOf<BloodRequest?>(null) }
    var matches by remember { mutableStateOf<List<StaffMatch>?>(null) }
    // Each flag is kept as a State object as well as a delegate, so the same object can go to the
    // helper composables. Those helpers then read and write the very flags this screen renders.
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    // Each increment re-runs the loading effect below and refetches permissions, the request and
    // its matches.
    var reload by remember { mutableIntStateOf(0) }
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val cancellingState = remember { mutableStateOf(false) }
    var cancelling by cancellingState

    // The three loads run one after another. A slug missing from the staff institutions leaves the
    // permission list empty, which hides every manage action.
    LaunchedEffect(reload) {
        vm.repo.staffInstitutions().onSuccess { list ->
            institutionPerms = list.firstOrNull { it.slug == slug }?.permissions ?: emptyList()
        }
        // The request is looked up by reference in this institution's request list. It stays null
        // while loading or when no entry matches.
        vm.repo.staffRequests(slug)
            .onSuccess { list -> request = list.firstOrNull { it.reference == reference } }
            .onFailure { error = it.message ?: genericError }
        // A failed match load shows the empty responders message and sets no error.
        vm.repo.staffMatches(slug, reference)
            .onSuccess { matches = it }
            .onFailure { matches = emptyList() }
    }

    // Whether the staff member has the given permission at this institution.
    val can: (String) -> Boolean = remember { { p -> institutionPerms.contains(p) } }

    // Runs a staff action, then reloads the screen or shows the error.
    val act: (suspend () -> Result<*>) -> Unit = remember(scope, genericError) {
        { block ->
            busy = true
            // Clearing error and notice first means a message from an earlier action does not stay
            // on screen during a new one.
            error = null
            notice = null
            scope.launch {
                // The block returns a Result. Success bumps reload so the whole screen refetches;
                // failure shows the message instead.
                block()
                    .onSuccess { reload++ }
                    .onFailure { error = it.message ?: genericError }
                // Runs after either outcome, enabling the action buttons again.
                busy = false
            }
        }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val req = request
        // Until the request is found, the screen shows only the error or, when there is none, a
        // spinner.
        if (req == null) {
            item { ErrorText(error) }
            // The spinner hides as soon as an error exists, so a failed load does not look like
            // endless loading.
            item { if (error == null) CircularProgressIndicator() }
            return@LazyColumn
        }
        item { Text(req.reference, fontSize = 20.sp, fontWeight = FontWeight.Bold) }
        item { Text(req.status.label, color = Muted, fontSize = 14.sp) }
        // The notice is a success message set by an action, shown in the success color under the
        // status.
        val shownNotice = notice
        if (shownNotice != null) {
            item { Text(shownNotice, color = Success, fontSize = 14.sp) }
        }
        item { ErrorText(error) }
        // The manage actions (alert more donors, pause or resume alerts, push to apps, fulfil,
        // cancel, close) need an open request and the requests.manage permission.
        if (req.isOpen && can("requests.manage")) {
            // The manage controls receive act and the shared busy, notice, error and cancelling
            // state objects. cancellingState drives the reason dialog at the bottom of this
            // screen.
            item { StaffRequestItemContent(req, vm, slug, reference, act, busyState, noticeState, errorState, cancellingState)(this) }
            item { StaffRequestButton(act, vm, slug, reference, busyState) }
        }
        // A fulfilled request can be reopened by staff with requests.manage; the reopen call sets
        // status "active" through act, so success reloads the screen.
        if (req.status.value == "fulfilled" && can("requests.manage")) {
            item {
                OutlinedButton(
                    onClick = { act { vm.repo.staffRequestStatus(slug, reference, "active", null) } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.reopen_request))
                }
            }
        }
        item { Spacer(Modifier.height(4.dp)) }
        item { Text(stringResource(R.string.responders), fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
        val found = matches
        if (found == null) {
            item { CircularProgressIndicator() }
        } else if (found.isEmpty()) {
            item { EmptyState(stringResource(R.string.no_responders)) }
        } else {
            // Committed donors first; each card offers the actions the staff member may take.
            val sorted = found.sortedWith(StaffMatchSortedByDescending())
            // Items are keyed by match id over the sorted list. Each card gets the shared state
            // objects and act, so its actions use the same busy flag and messages as the rest of
            // the screen.
            items(sorted.size, key = { sorted[it].id }) { index ->
                StaffRequestItem(index, sorted, lang, can, scope, vm, slug, context, genericError, act, donationRecorded, busyState, errorState, noticeState)
            }
        }
    }

    // The cancel dialog is shown while cancelling is true; both the dismiss lambda and the confirm
    // handler clear it first.
    if (cancelling) {
        ReasonDialog(
            stringResource(R.string.cancel_request),
            stringResource(R.string.reason),
            { cancelling = false },
        ) { reason ->
            cancelling = false
            // A blank reason sends nothing and shows the reason-required message.
            if (reason.isBlank()) {
                error = reasonRequired
                return@ReasonDialog
            }
            // Cancels with status "cancelled" and the typed reason through act, so it sets busy
            // and reloads on success like every other manage action.
            act { vm.repo.staffRequestStatus(slug, reference, "cancelled", reason) }
        }
    }
}
