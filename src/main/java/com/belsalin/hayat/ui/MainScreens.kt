/*
 * Builds the Compose screens for home, the request list, request detail, alerts, profile and alert
 * detail, all reading AppViewModel's data, user, config and syncing flows and writing through
 * vm.repo. Each screen collects those flows as state. The detail screens first show the copy
 * already in the synced LocalData, then replace it with a fresh repository result in a
 * LaunchedEffect keyed by the id. Actions run in a coroutine scope remembered by the screen: they
 * set a busy flag before the repository call and clear it afterwards, using messages resolved
 * during composition. Shared pieces such as cardColors, AvailabilityCard, MenuRow, QuickAnswer and
 * shareRequest are reused across screens, alongside small state read and write helpers.
 */
package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.LocalData
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.User
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.donate
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A getter rather than a stored value, because CardDefaults.cardColors is composable and must be
 * evaluated inside composition each time a card asks for it; it only overrides the container to
 * white.
 */
internal val cardColors: CardColors @Composable get() = CardDefaults.cardColors(containerColor=Color.White)

// ── Home Screen ──────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(vm: AppViewModel, lang: String, openRequest: (String) -> Unit,
    openAlert: (Int) -> Unit, openRequests: () -> Unit,
    openDonorProfile: () -> Unit = {},
    openNewRequest: (() -> Unit)? = null,
    openVerifyPhone: () -> Unit = {}, openAskBlood: (() -> Unit)? = null) {
    // Each flow is collected as state, so any change to the synced data, the signed-in user or the
    // syncing flag recomposes the whole list.
    val data by vm.data.collectAsState(); val user by vm.user.collectAsState(); val syncing by vm.syncing.collectAsState(); val scope = rememberCoroutineScope()
    val donor = data.donor
    // The donor card needs the donor record, which sync does not carry; it is fetched per user.
    LaunchedEffect(user?.id) { if (user != null) vm.repo.refreshDonor() }
    // The refresh indicator is driven by the view model's syncing flag rather than local state, so
    // a sync started elsewhere also shows the spinner here.
    PullToRefreshBox(isRefreshing = syncing, onRefresh = vm::sync, modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The red new-request card appears only when the caller supplies openNewRequest; a
            // null callback hides it entirely rather than showing a dead card.
            if (openNewRequest != null) item { Card(Modifier.fillMaxWidth().clickable(onClick=openNewRequest), colors=CardDefaults.cardColors(containerColor=Color(0xFFC03030))) { Row(Modifier.padding(16.dp), verticalAlignment=Alignment.CenterVertically) { Text("🩸", fontSize=24.sp); Spacer(Modifier.width(12.dp)); Text(stringResource(R.string.new_request), color=Color.White, fontWeight=FontWeight.Bold, modifier=Modifier.weight(1f)); Text("←", color=Color.White, fontSize=20.sp) } } }

            // Alerts, the user bar and the donor card are shown only to a signed-in user;
            // signed-out users see just the nearby requests and the call to action.
            if (user != null) {
                item { user?.let { UserBar(it) } }
                // Only alerts the user can still answer are listed. For example, an alert with
                // canRespond true and status "viewed" is shown, while one with status "accepted"
                // or with canRespond false is left out.
                val openAlerts = data.alerts.filter { it.canRespond && it.status.value in setOf("notified","viewed","opened") }
                // Keys are prefixed so alert and request items can share one LazyColumn: alert id
                // 5 becomes "a5" and a request with reference "5" becomes "r5", so the two never
                // collide.
                items(openAlerts.size, key={i->"a${openAlerts[i].id}"}) { i -> with(AlertItemContent(openAlerts, openAlert, vm)) { invoke(i) } }
                // The availability jobs run in this screen's scope and are cancelled when it leaves
                // composition.
                item { with(DonorItemContent(donor, scope, vm, lang, openDonorProfile)) { invoke() } }
            }

            // Recent requests shown inline (max 10)
            item { Row(Modifier.fillMaxWidth().clickable(onClick=openRequests), verticalAlignment=Alignment.CenterVertically) { Text("الطلبات القريبة", fontWeight=FontWeight.Bold, modifier=Modifier.weight(1f)); Text(stringResource(R.string.see_all), color=Color(0xFF0A84FF), fontSize=13.sp); Text("←", fontSize=14.sp, color=Color(0xFF0A84FF)) } }
            // The empty message is based on the full synced list, so it appears only when there
            // are no requests at all.
            if (data.requests.isEmpty()) item { Card(Modifier.fillMaxWidth(), colors= cardColors) { Text("لا يوجد طلبات مفتوحة قريبة منك.", modifier=Modifier.padding(16.dp)) } }
            // At most 10 requests are shown. The card opens the request; its donate action answers
            // in place.
            val nearby = data.requests.take(10)
            // RequestItemContent returns a piece of content that is then invoked with the item
            // scope and the index into nearby.
            items(nearby.size, key={i->"r${nearby[i].reference}"}) { i -> RequestItemContent(nearby, lang, openRequest, vm, openDonorProfile, openVerifyPhone, openAlert)(this, i) }
            // Ask blood CTA at bottom
            if (openAskBlood != null) item { Card(Modifier.fillMaxWidth().clickable(onClick=openAskBlood), shape= RoundedCornerShape(7.dp), colors=CardDefaults.cardColors(containerColor= Color.Transparent), elevation=CardDefaults.cardElevation(defaultElevation=0.dp)) { Text("يحتاج طلب دم؟ أدخل معلومات المريض وحدد الفصيلة المطلوبة — وسنبحث لك عن متبرعين مطابقين. أشيروك ننظر برسالة فيها رقم الهاتف عشان تتواصل مباشرة مع المتبرع.", Modifier.padding(12.dp), lineHeight=19.sp, color=Color(0xFF3C3C43)) } }
        }
    }
}

/**
 * Shows the donor's availability switch with an on or off caption, the eligibility line, and a
 * confirm action that is offered only while availability is on; toggling and confirming are
 * delegated to the caller.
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
                // The switch reflects the available argument and does not flip itself; it stays as
                // it is until the caller passes a new value through onToggle.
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
            // Confirming only makes sense for a donor who is marked available, so the button is
            // removed when availability is off.
            if (available) {
                TextButton(onClick = onConfirm) {
                    Text(stringResource(R.string.availability_confirm))
                }
            }
        }
    }
}

// ---------- Requests list ----------

@Composable
fun RequestsScreen(
    vm: AppViewModel,
    lang: String,
    onSignIn: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onNavigate: (Int) -> Unit = {},
    openRequest: (String) -> Unit
) {
    // Blood group chips come from the remote config; until it loads, only the all-groups chip is
    // shown.
    val config by vm.config.collectAsState()
    // Filters and results live in remembered local state, so they reset when this screen leaves
    // composition.
    var provinces by remember { mutableStateOf<List<Province>>(emptyList()) }
    var province by remember { mutableStateOf<Int?>(null) }
    var group by remember { mutableStateOf<Int?>(null) }
    // Null means no result yet, which is kept apart from an empty list: null shows the spinner,
    // while an empty list shows the no-requests message.
    var requests by remember { mutableStateOf<List<BloodRequest>?>(null) }
    var loading by remember { mutableStateOf(false) }
    val synced by vm.data.collectAsState()
    // Provinces are fetched once per entry; on failure the list stays empty and only the
    // all-provinces chip is offered.
    LaunchedEffect(Unit) {
        vm.repo.provinces().onSuccess { provinces = it }
    }
    // Keyed on both filters and on the last sync time, so changing a chip or finishing a sync
    // reruns the query and cancels any run still in progress.
    LaunchedEffect(province, group, synced.lastSync) {
        loading = true
        // When the request fails, fall back to the locally synced list filtered the same way.
        requests = vm.repo.requests(province, group).getOrNull()
            ?: synced.requests.filter {
                (province == null || it.province.id == province) &&
                    (group == null || it.bloodGroup.id == group)
            }
        // Reached on both paths, because a failed remote call already falls back to the local
        // list.
        loading = false
    }
    Column(verticalArrangement = Arrangement.Top, modifier = Modifier.fillMaxSize()) {
        Text(stringResource(R.string.requests_title), style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp))
        // blood group filter
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Selecting the all chip clears the filter to null, which the query and the local
            // fallback both treat as no constraint.
            FilterChip(selected = group == null, onClick = { group = null },
                label = { Text(stringResource(R.string.all_groups)) })
            // Tapping a selected chip again clears it. For example, with group 3 chosen, tapping
            // group 3 sets null, while tapping group 4 switches to 4.
            config?.bloodGroups.orEmpty().forEach { bg ->
                FilterChip(selected = group == bg.id, onClick = { group = if (group == bg.id) null else bg.id },
                    label = { Text(Dates.ltr(bg.code), fontWeight = FontWeight.Bold) })
            }
        }
        // province filter
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            FilterChip(selected = province == null, onClick = { province = null },
                label = { Text(stringResource(R.string.all_provinces)) })
            // Province chips use the same toggle rule as the blood group chips, keyed on the
            // province id.
            provinces.forEach { p ->
                FilterChip(selected = province == p.id, onClick = { province = if (province == p.id) null else p.id },
                    label = { Text(p.name) })
            }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The spinner shows only before the first result; on later refetches the previous list
            // stays visible while loading is true.
            if (loading && requests == null) item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            if (requests != null && requests!!.isEmpty()) item {
                Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.no_requests), color = MaterialTheme.colorScheme.outline)
                }
            }
            // Each reference must be unique within the list, because LazyColumn rejects duplicate
            // keys.
            items(requests.orEmpty(), key = { it.reference }) { r ->
                Card(onClick = { openRequest(r.reference) }, modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The circle's fill comes from urgencyColor applied to the raw urgency
                        // value, and the blood group code is drawn on top of it in white.
                        Box(Modifier.size(52.dp).clip(CircleShape).background(urgencyColor(r.urgency.value)).padding(0.dp),
                            contentAlignment = Alignment.Center) {
                            Text(Dates.ltr(r.bloodGroup.code), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                        Column(Modifier.weight(1f)) {
                            Text(r.urgency.label, style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                            Text(r.institution.name, style = MaterialTheme.typography.bodyMedium)
                            // Blank parts are dropped so no stray separator appears. For example,
                            // no district with province "X" shows just "X".
                            Text(listOf(r.district?.name.orEmpty(), r.province.name).filter { it.isNotBlank() }.joinToString(" - "),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.outline, maxLines = 1)
                        }
                        // The needed-by date is formatted for the current language, the same way
                        // as the eligibility date.
                        Text(Dates.date(r.neededBy, lang), style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.outline)
                    }
                }
            }
        }
    }
}

// Loads one blood request, then shows its alert or the volunteer action, plus the contact buttons.
@Composable
fun RequestDetailScreen(vm: AppViewModel, reference: String, lang: String, openAlert: (Int) -> Unit, onLogin: () -> Unit = {}, onEditProfile: () -> Unit = {}, onVerifyPhone: () -> Unit = {}) {
    val data by vm.data.collectAsState()
    // Starts from the request already in the synced data when the reference matches, so the screen
    // can show at once without waiting for the network.
    var request by remember { mutableStateOf(data.requests.firstOrNull { it.reference == reference }) }
    val context = LocalContext.current
    // Held above the branches: saving the new alert swaps the volunteer button out, and the call
    // must still go on to open the alert.
    val scope = rememberCoroutineScope()
    // A failed fetch leaves the request as it was, so a synced copy stays on screen and a missing
    // one keeps the loader showing.
    LaunchedEffect(reference) { vm.repo.request(reference).onSuccess { request = it } }
    // With no request found locally and none fetched yet, the screen shows only the loading
    // indicator and composes nothing else.
    val req = request ?: return Loading()
    // An existing alert for this request takes the place of the volunteer button, so the user
    // reopens that alert instead of volunteering twice.
    val alert = data.alerts.firstOrNull { it.request.reference == reference }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        RequestCard(req, lang) {}
        Text(req.status.label, color = muted)
        if (alert != null) {
            Button({ openAlert(alert.id) }, modifier = Modifier.fillMaxWidth().height(54.dp), colors = ButtonDefaults.buttonColors(containerColor = donate)) { Text(alert.status.label) }
        } else if (req.isOpen) {
            val user by vm.user.collectAsState()
            // The error string is resolved here because stringResource is composable and cannot be
            // called inside the launched coroutine.
            val errorText = stringResource(R.string.error_generic)
            var busy by remember { mutableStateOf(false) }
            var error by remember { mutableStateOf<String?>(null) }
            Button({
                // Volunteering needs a signed-in user with a verified phone and a complete donor profile.
                when {
                    // Checks run in order: a null user goes to login first, then an unverified or
                    // unknown phone status goes to verification, and only then is the donor
                    // profile checked.
                    user == null -> onLogin()
                    user?.phoneVerified != true -> onVerifyPhone()
                    data.donor?.bloodGroup == null || data.donor?.province == null -> onEditProfile()
                    else -> scope.launch {
                        // Clearing the previous error and setting busy disables the button, so
                        // repeated taps do not send duplicate volunteer calls.
                        busy = true
                        error = null
                        vm.repo.volunteer(reference)
                            .onSuccess { openAlert(it.id) }
                            .onFailure { error = errorText }
                        // Runs after either result, so the button is enabled again whether
                        // volunteering succeeded or failed.
                        busy = false
                    }
                }
            }, modifier = Modifier.fillMaxWidth().height(54.dp), enabled = !busy, colors = ButtonDefaults.buttonColors(containerColor = donate)) { Text(stringResource(R.string.i_can_donate)) }
            // The hints mirror the button's checks, telling the user in advance which step a tap
            // would send them to.
            if (user?.phoneVerified == false) Text(stringResource(R.string.volunteer_needs_phone), color = muted, fontSize = 13.sp)
            else if (data.donor?.bloodGroup == null || data.donor?.province == null) Text(stringResource(R.string.volunteer_needs_profile), color = muted, fontSize = 13.sp)
            ErrorText(error)
        }
        // The call button appears only when the institution has a phone number; dialling is handed
        // to dial with the current context.
        req.institution.phone?.let { p -> OutlinedButton({ dial(context, p) }, modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.call_facility)) } }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton({
                // Urgency, group, institution and province, then the request's web link.
                shareRequest(context, req)
            }, border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.share)) }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertsScreen(vm: AppViewModel, lang: String, openAlert: (Int) -> Unit) {
  val data by vm.data.collectAsState()
  val syncing by vm.syncing.collectAsState()
  // Pull to refresh runs a full sync; the list then updates from the synced data rather than from
  // a separate fetch.
  PullToRefreshBox(isRefreshing = syncing, onRefresh = vm::sync, modifier = Modifier.fillMaxSize()) {
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      contentPadding = PaddingValues(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item { Text(stringResource(R.string.alerts_title), style = MaterialTheme.typography.headlineMedium) }
      // The empty card and the list are both built from the same synced alerts list.
      if (data.alerts.isEmpty()) item { Card { Text(stringResource(R.string.no_alerts), modifier = Modifier.padding(18.dp)) } }
      // Unlike the home screen, every alert is listed here, including ones that can no longer be
      // answered; items are keyed by alert id.
      items(data.alerts.size, key = { data.alerts[it].id }) { i ->
        with(AlertItemContent(data.alerts, openAlert, vm)) { invoke(i) }
      }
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
    openWork: () -> Unit = {},
    openDonorProfile: () -> Unit = {},
    openVerifyPhone: () -> Unit = {},
    openMyRequests: () -> Unit = {},
    openApply: () -> Unit = {},
    openGetVerified: () -> Unit = {},
) {
    // The user is kept both as a State and as a delegated value, because PhotoMenuRow takes the
    // State itself while the rest of the screen reads the plain value.
    val userState = vm.user.collectAsState()
    val user by userState
    val dataState = vm.data.collectAsState()
    val context = LocalContext.current
    val confirmSignOut = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The busy and error flags are MutableState objects rather than delegated vars, so they can be
    // handed to PhotoUpload, which is given them along with the picked uri.
    val photoBusy = remember { mutableStateOf(false) }
    val photoError = remember { mutableStateOf<String?>(null) }
    // Resolved during composition so the upload coroutine can receive the text without calling a
    // composable.
    val photoFailed = stringResource(R.string.photo_failed)
    // The photo picker gives a null uri when the user cancels, and in that case nothing is
    // started.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) {
            // The busy flag is set and the old error cleared before the upload coroutine is
            // launched.
            photoBusy.value = true
            photoError.value = null
            scope.launch { PhotoUpload(context, uri, photoFailed, vm, photoError, photoBusy).upload() }
        }
    }

    // Rows are conditional: remove photo needs an avatar, work needs hasWork, and verify phone
    // shows only when the phone is known to be unverified.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(user?.name.orEmpty(), fontWeight = FontWeight.Bold)
                    photoError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }
        }
        item { PhotoMenuRow(launcher, userState)(this) }
        // Shown only when the user has an avatar, since there is otherwise nothing to remove.
        if (user?.hasAvatar == true) item { with(RemovePhotoMenuItem(scope, vm)) { Content() } }
        item { ProfileMyCardItem(openCard)(this) }
        item { ProfileDonationsItem(openDonations)(this) }
        item { ProfileNotificationsItem(openNotifications, dataState)(this) }
        if (user?.hasWork == true) item { with(WorkMenuItem(openWork)) { Content() } }
        item { with(DonorProfileMenuItem(openDonorProfile)) { Content() } }
        if (user?.phoneVerified == false) item { with(VerifyPhoneMenuItem(openVerifyPhone)) { Content() } }
        item { with(GetVerifiedMenuItem(openGetVerified)) { Content() } }
        item { with(MyRequestsMenuItem(openMyRequests)) { Content() } }
        item { ApplyMenuRow(openApply)(this) }
        item { ProfileLanguageItem(onLanguage)(this) }
        item { ProfileWebItem(context)(this) }
        item { ProfileSignOutItem(confirmSignOut)(this) }
    }

    // Signing out is confirmed in a dialog; both buttons and a dismissal clear the flag so the
    // dialog closes.
    if (confirmSignOut.value) {
        AlertDialog(
            onDismissRequest = { confirmSignOut.value = false },
            confirmButton = {
                TextButton({
                    // The dialog is closed before sign-out starts, and onSignedOut is passed to
                    // the view model to call when sign-out is done.
                    confirmSignOut.value = false
                    vm.signOut(onSignedOut)
                }) { Text(stringResource(R.string.sign_out)) }
            },
            dismissButton = {
                TextButton({ confirmSignOut.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            text = { Text(stringResource(R.string.sign_out_confirm)) },
        )
    }
}

// Small state helpers for the profile, home and requests screens, and the Stat and MenuRow
// composables.

private fun isConfirmShown(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writes the sign-out confirmation flag.
 */
private fun setConfirmShown(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

/**
 * The upload flag pair reads and writes a shared boolean state.
 */
private fun isUploading(state: MutableState<Boolean>): Boolean = state.value

private fun setUploading(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun getPendingPhoto(state: MutableState<String?>): String? = state.value

/**
 * A large value in the brand colour over a small muted label, centred in a column.
 */
@Composable
private fun Stat(value: String, label: String) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Text(value, color = brand, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    Text(label, color = muted, fontSize = 12.sp)
  }
}

/**
 * A white, bordered, rounded card row with a leading brand icon, a text that takes the free width,
 * and a trailing arrow; the whole row is clickable.
 */
@Composable
fun MenuRow(icon: ImageVector, text: String, onClick: () -> Unit) {
  Card(
    colors = CardDefaults.cardColors(containerColor = Color.White),
    shape = RoundedCornerShape(14.dp),
    border = BorderStroke(1.dp, line)
  ) {
    // The click modifier comes before the padding so that the padded area also responds to taps.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(icon, null, tint = brand)
      Spacer(Modifier.width(12.dp))
      Text(text, Modifier.weight(1f))
      // The auto-mirrored arrow flips with layout direction, so in right-to-left layouts it points
      // the other way.
      Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = muted)
    }
  }
}

/**
 * Home screen readers for the synced data, the user and the loading flag.
 */
private fun homeLocalData(state: State<LocalData>): LocalData = state.value

private fun homeUser(state: State<User?>): User? = state.value

private fun homeLoading(state: State<Boolean>): Boolean = state.value

/**
 * Reads the remote config, which may be null before it loads.
 */
private fun requestsConfig(state: State<AppConfig?>): AppConfig? = state.value

/**
 * Replaces the province list in the given state.
 */
private fun setRequestsProvinces(state: MutableState<List<Province>>, list: List<Province>) {
  state.value = list
}

// Small state accessors used by the request, alert, quick-answer and profile screens.
private fun setRequestsList(items: MutableState<List<BloodRequest>>, value: List<BloodRequest>) { items.value = value }

/**
 * Writes an optional page or filter id; null stands for no selection.
 */
private fun setRequestsPage(page: MutableState<Int?>, value: Int?) { page.value = value }
private fun setRequestsFilter(filter: MutableState<Int?>, value: Int?) { filter.value = value }

/**
 * Readers and writers for the request detail's synced data, user, request and text state.
 */
private fun requestsLocalData(localState: State<LocalData>) = localState.value
private fun setRequestDetail(detail: MutableState<BloodRequest>, value: BloodRequest) { detail.value = value }
private fun requestDetailUser(userState: State<User>) = userState.value
private fun requestDetailLocalData(localState: State<LocalData>) = localState.value
private fun setRequestDetailString(state: MutableState<String>, value: String) { state.value = value }
private fun setQuickAnswerText(state: MutableState<String>, value: String) { state.value = value }

/**
 * Readers and writers for the alerts list and the alert detail state.
 */
private fun alertsLocalData(localState: State<LocalData>) = localState.value
private fun alertsFlag(flagState: State<Boolean>) = flagState.value
private fun alertDetailLocalData(localState: State<LocalData>) = localState.value
private fun setAlertDetail(detail: MutableState<Alert>, value: Alert) { detail.value = value }
private fun setAlertDetailString(state: MutableState<String>, value: String) { state.value = value }

/**
 * Readers and writers for the profile's user, synced data and text state.
 */
private fun profileUser(userState: State<User>) = userState.value
private fun profileLocalData(localState: State<LocalData>) = localState.value
private fun setProfileString(state: MutableState<String>, value: String) { state.value = value }

private fun readRequest(state: MutableState<BloodRequest>): BloodRequest = state.value

/**
 * Opens an alert by passing its id to the given callback.
 */
private fun openAlert(onOpen: (Int) -> Unit, alert: Alert) {
    onOpen(alert.id)
}

private fun readContacting(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal rather than private, so the contacting flag can also be set outside this file.
 */
internal fun writeContacting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readDetailText(state: MutableState<String?>): String? = state.value

private fun writeDetailText(state: MutableState<String?>, value: String?) {
    state.value = value
}

/**
 * Readers used by contactDonor to take the current user and synced data at call time.
 */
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
    // A null user skips the phone check and falls through to the donor profile check.
    val currentUser = readUser(user)
    if (currentUser != null && !currentUser.phoneVerified) {
        onVerifyPhone()
    } else if (readLocalData(localData).donor?.bloodGroup != null &&
        readLocalData(localData).donor?.province != null
    ) {
        // The contacting flag goes on and the old message is cleared before the request starts,
        // and the flag is cleared again inside the coroutine after either result.
        writeContacting(contacting, true)
        writeDetailText(detailText, null)
        scope.launch {
            // A failure keeps the exception's message, or an empty string when it has none, and
            // that text is written to detailText; success passes doneMsg to onDone.
            val error = vm.repo.volunteer(requestId).exceptionOrNull()?.let { it.message.orEmpty() }
            if (error == null) onDone(doneMsg) else writeDetailText(detailText, error)
            writeContacting(contacting, false)
        }
    } else {
        onCompleteProfile()
    }
}

/**
 * Builds one line of urgency label, blood group code passed through Dates.ltr, institution and
 * province, then the web link on a second line, which is empty when webUrl is null.
 */
internal fun shareRequest(context: Context, request: BloodRequest) {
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
    // Keyed on the alert id, so moving to another alert resets both the sending flag and the
    // message.
    val sending = remember(alert.id) { mutableStateOf(false) }
    val msg = remember(alert.id) { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Both messages are resolved here so the coroutine can use them without calling a composable.
    val errorMsg = stringResource(R.string.error_generic)
    val acceptedMsg = stringResource(R.string.accepted_msg)

    // The handler is remembered against everything it uses, so a new lambda is built only when one
    // of them changes.
    val answer = remember(sending, scope, vm, alert, msg, acceptedMsg, errorMsg) {
        { interested: Boolean ->
            sending.value = true
            msg.value = null
            // The coroutine belongs to this composable's scope and is cancelled if QuickAnswer
            // leaves composition before respond returns.
            scope.launch {
                val log = vm.repo.respond(alert.id, interested).getOrNull()
                sending.value = false
                // Accepting with a non-null log shows the accepted message, any null log shows the
                // error message, and declining with a non-null log shows nothing.
                msg.value =
                    if (log != null && interested) acceptedMsg
                    else if (log == null) errorMsg
                    else null
            }
            // Returning Unit instead of the Job from launch makes the lambda a (Boolean) -> Unit
            // that can be called directly from the button handlers.
            Unit
        }
    }

    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The inverted style, a white button with brand text, is used on a coloured
            // background; otherwise the donate colour is used.
            Button(
                onClick = { answer(true) },
                enabled = !sending.value,
                modifier = Modifier.weight(1f),
                colors =
                    if (inverted) ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = brand)
                    else ButtonDefaults.buttonColors(containerColor = donate, contentColor = Color.White),
            ) { Text(stringResource(R.string.i_can_donate)) }
            OutlinedButton(
                onClick = { answer(false) },
                enabled = !sending.value,
                modifier = Modifier.weight(1f),
                colors =
                    if (inverted) ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
                    else ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.onSurface),
                border = BorderStroke(1.dp, if (inverted) Color.White.copy(alpha = 0.7f) else line),
            ) { Text(stringResource(R.string.decline)) }
        }
        // Both the accepted and the error message are drawn in the success colour, or in white
        // when inverted.
        msg.value?.let {
            Text(it, fontSize = 13.sp, color = if (inverted) Color.White else success)
        }
    }
}

@Composable
fun AlertDetailScreen(vm: AppViewModel, id: Int, lang: String) {
    val data by vm.data.collectAsState()
    // Starts from the synced alert with this id, so the screen can show before the fetch returns.
    val alertState = remember { mutableStateOf<Alert?>(data.alerts.firstOrNull { it.id == id }) }
    var responded by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val accepted = stringResource(R.string.accepted_msg)
    val declined = stringResource(R.string.declined_msg)
    val err = stringResource(R.string.error_generic)
    // A failed fetch keeps the synced copy; when there is none, the screen stays on the loader.
    LaunchedEffect(id) { vm.repo.alert(id).onSuccess { alertState.value = it } }
    // Shows a loading indicator until the alert is known.
    val alert = alertState.value ?: run { Loading(); return }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        RequestCard(alert.request, lang) {}
        // Only the "accepted" status is highlighted in green; every other status uses the normal
        // text colour.
        Text(alert.status.label, color = if (alert.status.value == "accepted") success else MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
        // The facility address card is shown only when the alert carries an address.
        alert.facilityAddress?.let {
            Card(colors = cardColors, border = BorderStroke(1.dp, line)) {
                Column(Modifier.padding(14.dp)) { Text(stringResource(R.string.facility_address), color = muted, fontSize = 13.sp); Text(it) }
            }
        }
        if (alert.canRespond) {
            Text(stringResource(R.string.accept_note), color = muted, fontSize = 13.sp)
            // responded is set before the call, so both buttons are disabled while it runs. A
            // failure resets it so the user can try again, and a success stores the returned alert
            // in alertState.
            Button(onClick = { scope.launch { responded = true; vm.repo.respond(id, true).onSuccess { alertState.value = it; message = accepted }.onFailure { responded = false; message = err } } }, enabled = !responded, modifier = Modifier.fillMaxWidth().height(56.dp), colors = ButtonDefaults.buttonColors(containerColor = success)) { Text(stringResource(R.string.accept), fontWeight = FontWeight.Bold) }
            // Declining mirrors accepting with false as the answer and the declined message on
            // success.
            OutlinedButton(onClick = { scope.launch { responded = true; vm.repo.respond(id, false).onSuccess { alertState.value = it; message = declined }.onFailure { responded = false; message = err } } }, enabled = !responded, modifier = Modifier.fillMaxWidth().height(52.dp), border = BorderStroke(1.dp, line)) { Text(stringResource(R.string.decline)) }
        }
        // The accepted, declined and error messages all appear here in the success colour.
        message?.let { Text(it, color = success, fontWeight = FontWeight.SemiBold) }
    }
}
