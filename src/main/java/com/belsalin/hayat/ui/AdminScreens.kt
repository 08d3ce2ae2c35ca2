/*
 * Builds the admin area with Jetpack Compose: a settings-list section, where each row and
 * dashboard tile appears only for a capability the account holds, plus full screens for reviewing
 * requests and managing users. Each screen keeps its own remembered state: a list, an error
 * string, a reload counter and whichever dialog is pending. A LaunchedEffect keyed on the filters
 * and the reload counter loads data through vm.repo. Row actions never call the repository
 * directly; they store their target in dialog state, the dialog collects a note or reason, and on
 * confirm a coroutine calls the repository and increments reload so the effect fetches the list
 * again.
 */
package com.belsalin.hayat.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.AdminOverview
import com.belsalin.hayat.data.api.AdminRequest
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.data.api.Capabilities
import com.belsalin.hayat.data.api.HistoryEntry
import com.belsalin.hayat.data.api.NextStatus
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.launch

// ════════════════════════════════════════════════════════════════════
// الإدارة — تُعرض كل بطاقة وكل شاشة حسب صلاحيات الحساب (Capabilities).
// ════════════════════════════════════════════════════════════════════

/**
 * قسم «إدارة» في الإعدادات — بطاقة لوحة التشغيل، ثم صفّ لكل
 * صلاحية يملكها الحساب، وتُخفى الصفوف الأخرى.
 */
fun LazyListScope.adminSection(
    vm: AppViewModel,
    lang: String,
    caps: Capabilities?,
    openRequests: () -> Unit,
    openUsers: () -> Unit,
    openReview: () -> Unit,
    openApplications: () -> Unit,
    openPhoneCalls: () -> Unit = {},
    openDonorMessage: () -> Unit = {},
) {
    // The title and the overview card are always emitted, even when caps is null; the card checks
    // capabilities per tile.
    item { SettingsSecTitle(R.string.admin_tasks) }
    item {
        AdminOverviewCard(
            vm,
            caps,
            openRequests,
            openReview,
            openApplications,
            openUsers,
            openPhoneCalls,
        )
    }
    // A row is added only when its flag is exactly true, so a null caps hides every row below.
    if (caps?.verifyPhones == true) item {
        WorkRow(Icons.Outlined.Call, stringResource(R.string.calls_waiting), openPhoneCalls)
    }
    if (caps?.viewRequests == true) item {
        WorkRow(
            Icons.Outlined.Campaign,
            stringResource(R.string.admin_requests),
            openRequests,
        )
    }
    // Uses the same campaign icon as the requests row; only the label and the callback differ.
    if (caps?.messageDonors == true) item {
        WorkRow(
            Icons.Outlined.Campaign,
            stringResource(R.string.message_donors),
            openDonorMessage,
        )
    }
    if (caps?.viewUsers == true) item {
        WorkRow(Icons.Outlined.Group, stringResource(R.string.admin_users), openUsers)
    }
    // Unlike the rows above, this entry does not navigate; the card holds its own button and
    // confirmation dialog.
    if (caps?.manageSeo == true) item { SitemapCard(vm, lang) }
}

/**
 * بطاقة «لوحة التشغيل» — أرقام الطوابير الحيّة، كل رقم بلاطة
 * تفتح شاشتها مباشرةً.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AdminOverviewCard(
    vm: AppViewModel,
    caps: Capabilities?,
    openRequests: () -> Unit,
    openReview: () -> Unit,
    openApplications: () -> Unit,
    openUsers: () -> Unit = {},
    openPhoneCalls: () -> Unit = {},
) {
    // overview stays null until the fetch succeeds. Together with error it selects one of three
    // states: loading (both null), an error message, or the tiles.
    var overview by remember { mutableStateOf<AdminOverview?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Read during composition because stringResource is composable and cannot be called inside the
    // effect's coroutine.
    val generic = stringResource(R.string.error_generic)
    // Keyed on Unit, so the fetch runs once when the card enters composition and not on
    // recomposition. It runs again only if the lazy item is disposed and composed anew.
    LaunchedEffect(Unit) {
        vm.repo.adminOverview()
            .onSuccess { overview = it }
            .onFailure { error = it.message ?: generic }
    }
    Card(
        shape = RoundedCornerShape(14.dp), colors = white,
        border = BorderStroke(1.dp, line),
    ) {
        Column(
            Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Shown above the tiles, inside the same card.
            ErrorText(error)
            val c = overview?.counts
            // On failure error is set while c stays null, so the spinner stops and no tiles
            // appear.
            if (c == null && error == null) Loading()
            c?.let {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // بلاطة = رقم + تسمية؛ تُظهر فقط ضمن القدرة
                    // التي تفتحها (نفس مبدأ إخفاء الأقسام).
                    val users = it["users"] ?: 0
                    // Like users above, each count falls back to 0 when its key is missing from
                    // counts. For example, a response without "pending_calls" still shows that
                    // tile, with 0 and the plain border.
                    val pendingCalls = it["pending_calls"] ?: 0
                    val pendingRequests = it["pending_requests"] ?: 0
                    val pendingInstitutions = it["pending_institutions"] ?: 0
                    val pendingApplications = it["pending_applications"] ?: 0
                    // The users tile always passes false for attention, so it is never
                    // highlighted. A pending tile is highlighted only when its count is above
                    // zero: 3 pending requests gives the brand border and number, while 0 gives
                    // the plain line colour.
                    if (caps?.viewUsers == true)
                        Stat(users, stringResource(R.string.admin_users), false, openUsers)
                    if (caps?.verifyPhones == true)
                        Stat(
                            pendingCalls,
                            stringResource(R.string.calls_waiting),
                            pendingCalls > 0,
                            openPhoneCalls,
                        )
                    if (caps?.viewRequests == true)
                        Stat(
                            pendingRequests,
                            stringResource(R.string.count_requests_pending),
                            pendingRequests > 0,
                            openRequests,
                        )
                    // Institutions waiting for review open the review callback.
                    if (caps?.verifyInstitutions == true)
                        Stat(
                            pendingInstitutions,
                            stringResource(R.string.count_institutions_review),
                            pendingInstitutions > 0,
                            openReview,
                        )
                    if (caps?.reviewProvinceAdmins == true)
                        Stat(
                            pendingApplications,
                            stringResource(R.string.pa_applications),
                            pendingApplications > 0,
                            openApplications,
                        )
                }
            }
        }
    }
}

/** بلاطة رقم في لوحة التشغيل — المميّز (طابور ينتظر) بحدّ ولون العلامة. */
@Composable
private fun Stat(value: Int, label: String, attention: Boolean, onClick: () -> Unit) {
    // The whole card is the click target. attention switches both the border and the number to
    // brand, while the label always stays muted.
    Card(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp), colors = white,
        border = BorderStroke(1.dp, if (attention) brand else line),
    ) {
        Column(
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                "$value", color = if (attention) brand else MaterialTheme.colorScheme.onSurface,
                fontSize = 22.sp, fontWeight = FontWeight.ExtraBold,
            )
            Text(label, color = muted, fontSize = 12.sp)
        }
    }
}

/** كرت إعادة بناء خريطة الموقع، مع تأكيد قبل التنفيذ. */
@Composable
private fun SitemapCard(vm: AppViewModel, lang: String) {
    // The scope is tied to this composable, so a running rebuild coroutine is cancelled if the
    // card leaves composition, and the state writes after the call then never run.
    val scope = rememberCoroutineScope()
    val generic = stringResource(R.string.error_generic)
    // Filled later with two values in this order: urls, files.
    val doneFmt = stringResource(R.string.sitemap_rebuilt)
    val builtAtState = remember { mutableStateOf<String?>(null) }
    var builtAt by builtAtState
    val doneState = remember { mutableStateOf<String?>(null) }
    var done by doneState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // busy disables the button while a rebuild runs; confirm alone decides whether the dialog is
    // shown.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    var confirm by remember { mutableStateOf(false) }

    // Makes its own adminOverview call only to read sitemapBuiltAt. A failure is ignored and
    // leaves builtAt null, which hides the last-built line.
    LaunchedEffect(Unit) {
        vm.repo.adminOverview()
            .onSuccess { builtAt = it.sitemapBuiltAt }
    }

    Card(
        shape = RoundedCornerShape(14.dp), colors = white,
        border = BorderStroke(1.dp, line),
    ) {
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Map, null, tint = brand)
                Spacer(Modifier.width(12.dp))
                Text(stringResource(R.string.rebuild_sitemap), fontWeight = FontWeight.SemiBold)
            }
            Text(
                stringResource(R.string.rebuild_sitemap_hint),
                color = muted,
                fontSize = 13.sp,
            )
            // Appears only once a timestamp is known, either from the first fetch or from a
            // successful rebuild, and is formatted for the current lang.
            builtAt?.let {
                Text(
                    stringResource(R.string.sitemap_last, Dates.dateTime(it, lang)),
                    color = muted,
                    fontSize = 12.sp,
                )
            }
            // The button only opens the confirmation dialog; the rebuild can start only from the
            // dialog's confirm button.
            Button(
                onClick = { confirm = true },
                enabled = !busy,
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) { Text(stringResource(R.string.rebuild_sitemap)) }
            ErrorText(error)
            done?.let { Text(it, color = success, fontWeight = FontWeight.SemiBold) }
        }
    }

    // Dismissing the dialog or pressing cancel just clears confirm; no request is made.
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            title = { Text(stringResource(R.string.rebuild_sitemap)) },
            text = { Text(stringResource(R.string.rebuild_sitemap_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirm = false; busy = true; error = null; done = null
                    scope.launch {
                        // Before this call, the click handler has already closed the dialog, set
                        // busy and cleared the old error and done messages, so only this rebuild's
                        // outcome is shown. busy is cleared after either outcome.
                        runSitemapRebuild(vm, doneFmt, doneState, builtAtState, generic, errorState, busyState)
                    }
                }) { Text(stringResource(R.string.rebuild_sitemap)) }
            },
            dismissButton = {
                TextButton(onClick = { confirm = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}

// ════════════════════════════════════════════════════════════════════
// الطلبات
// ════════════════════════════════════════════════════════════════════

@Composable
fun AdminRequestsScreen(vm: AppViewModel, lang: String) {
    // The screen lists admin requests filtered by status, and scope runs the review calls started
    // from the dialog.
    val scope = rememberCoroutineScope()
    val generic = stringResource(R.string.error_generic)
    val reasonNeeded = stringResource(R.string.reason_required)

    // Sent to adminRequests as the filter value; it starts at "pending" and is replaced by
    // RequestStatusFilter.
    var status by remember { mutableStateOf("pending") }
    var list by remember { mutableStateOf<List<AdminRequest>?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Serves only as an effect key: incrementing it fetches again with the same status.
    val reloadState = remember { mutableIntStateOf(0) }
    var reload by reloadState

    // إجراء ينتظر سبباً: (الطلب، الإجراء)
    var dialog by remember { mutableStateOf<Pair<AdminRequest, String>?>(null) }
    var notice by remember { mutableStateOf<String?>(null) }

    // When status or reload changes mid-fetch, Compose cancels the running effect and starts a new
    // one, so an older response never overwrites a newer list.
    LaunchedEffect(status, reload) {
        // Clearing list shows the spinner on every fetch.
        list = null
        error = null
        vm.repo.adminRequests(status)
            .onSuccess { list = it }
            .onFailure {
                // On failure the list becomes empty, not null, so the empty-state text and the
                // error are shown instead of an endless spinner.
                list = emptyList()
                error = it.message ?: generic
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            RequestStatusFilter(status) { status = it }
        }
        item { ErrorText(error) }
        notice?.let { msg ->
            item { with(AdminRequestStatusText(msg)) { Content() } }
        }
        val items = list
        // A null list shows the spinner and an empty list shows the empty text. Otherwise there is
        // one row per request keyed by reference, so references must be unique in a result, or
        // LazyColumn rejects the duplicate key.
        when {
            items == null -> item { Loading() }
            items.isEmpty() -> item {
                Text(
                    stringResource(R.string.no_requests),
                    color = muted,
                    modifier = Modifier.padding(horizontal = 8.dp),
                )
            }
            else -> items(items, key = { it.reference }) { r ->
                RequestRow(r, lang) { action ->
                    // Pausing and pushing need no reason, so they run at once; the rest open the
                    // dialog.
                    when (action) {
                        "pause" -> PauseAlertsAction(scope, vm, r, reloadState, generic, errorState)()
                        "push" -> scope.launch {
                            vm.repo.pushRequest(null, r.reference)
                                .onSuccess { notice = it }
                                .onFailure { error = it.message ?: generic }
                        }
                        else -> dialog = r to action
                    }
                }
            }
        }
    }

    // The row passes an action string. "approve" and "reject" get their own titles, and any other
    // value is titled as a cancellation.
    dialog?.let { (req, action) ->
        val title = stringResource(
            when (action) {
                "approve" -> R.string.approve
                "reject" -> R.string.reject
                else -> R.string.cancel_request
            },
        ) + ": " + Dates.ltr(req.reference)
        // Only approve treats the text as optional; every other action asks for a reason and
        // checks it below.
        val hint = stringResource(if (action == "approve") R.string.note_optional else R.string.reason)
        ReasonDialog(
            title = title,
            hint = hint,
            onDismiss = { dialog = null },
            onConfirm = { note ->
                if (action != "approve" && note.isBlank()) {
                    // A blank reason for any action other than approve never reaches the server.
                    // The dialog closes and the message appears at the top of the list; whitespace
                    // such as "   " counts as blank.
                    error = reasonNeeded
                    dialog = null
                    return@ReasonDialog
                }
                scope.launch {
                    // The note is sent untrimmed. On success only reload changes, so the list
                    // refreshes through the effect; on failure the list stays as it was.
                    when (action) {
                        "approve" -> vm.repo.decideRequest(req.reference, true, note)
                        "reject" -> vm.repo.decideRequest(req.reference, false, note)
                        else -> vm.repo.cancelRequest(req.reference, note)
                    }
                        .onSuccess { reload++ }
                        .onFailure { error = it.message ?: generic }
                    // Runs after the call returns, whatever the result, so the dialog stays open
                    // while the call is in flight.
                    dialog = null
                }
            },
        )
    }
}

// ════════════════════════════════════════════════════════════════════
// المستخدمون
// ════════════════════════════════════════════════════════════════════

@Composable
fun AdminUsersScreen(
    vm: AppViewModel,
    lang: String,
    phoneCallsOnly: Boolean = false,
) {
    // Works in two modes. With phoneCallsOnly the list comes from phoneCalls and the search and
    // filters are hidden; otherwise adminUsers is queried with the search text, the status and the
    // call filter.
    val scope = rememberCoroutineScope()
    val generic = stringResource(R.string.error_generic)
    val reasonNeeded = stringResource(R.string.reason_required)
    val verifiedMsg = stringResource(R.string.phone_confirmed)
    val context = LocalContext.current

    var query by remember { mutableStateOf("") }
    // null means no status filter.
    val statusState = remember { mutableStateOf<String?>(null) }
    var status by statusState
    var list by remember { mutableStateOf<List<AdminUser>?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val reloadState = remember { mutableIntStateOf(0) }
    var reload by reloadState
    // A local filter toggled by the user, distinct from the phoneCallsOnly parameter, which is
    // fixed by the caller.
    val callsOnlyState = remember { mutableStateOf(false) }
    var callsOnly by callsOnlyState

    // Holds the user and the phone number to dial. suspAction holds the user plus true to suspend
    // or false to reactivate, and revoking holds the user whose phone is being revoked.
    val callingState = remember { mutableStateOf<Pair<AdminUser, String>?>(null) }
    var calling by callingState
    val suspActionState = remember { mutableStateOf<Pair<AdminUser, Boolean>?>(null) }
    var suspAction by suspActionState
    val revokingState = remember { mutableStateOf<AdminUser?>(null) }
    var revoking by revokingState
    // Success text shown above the list; in this screen it is set only after a phone is verified.
    var notice by remember { mutableStateOf<String?>(null) }

    // البحث لا يُعيد التحميل وحده؛ يُطلق بزيادة reload.
    LaunchedEffect(status, callsOnly, reload) {
        // query is read but is not a key. Its current value applies whenever any key changes, so
        // typing a name and then changing status also searches by that name.
        list = null
        error = null
        // run groups the two branches so both results share the same onSuccess and onFailure
        // chain.
        run {
            if (phoneCallsOnly) {
                vm.repo.phoneCalls()
            } else {
                // With callsOnly the third argument is "call_requested"; otherwise it is null and
                // that filter is off. No status is sent as an empty one.
                vm.repo.adminUsers(
                    query,
                    status ?: "",
                    if (callsOnly) "call_requested" else null,
                )
            }
        }
            .onSuccess { list = it }
            .onFailure {
                list = emptyList()
                error = it.message ?: generic
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (phoneCallsOnly) {
            item {
                Text(
                    stringResource(R.string.call_to_verify_hint),
                    color = muted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                )
            }
        } else {
            // Submitting the search increments reload, which is the only way a new query reaches
            // the server.
            item { UserSearchField(query, { query = it }) { reload++ } }
            // Picking a status also turns callsOnly off. Both writes happen in one handler, so the
            // effect restarts once with both new keys.
            item { with(FilterChipRowItem(statusState, callsOnlyState)) { Content() } }
            item { with(CallsOnlyChipItem(callsOnlyState)) { Content() } }
        }
        notice?.let { msg ->
            item { Text(msg, color = success, fontWeight = FontWeight.SemiBold) }
        }
        item { ErrorText(error) }
        val users = list
        when {
            users == null -> item { Loading() }
            users.isEmpty() -> item {
                Text(
                    stringResource(R.string.no_items),
                    color = muted,
                    modifier = Modifier.padding(horizontal = 8.dp),
                )
            }
            else -> items(users, key = { it.id }) { u ->
                UserRow(
                    u,
                    lang,
                    onCall = RevealPhoneAction(scope, vm, u, callingState, generic, errorState),
                    onSuspend = { suspAction = u to it },
                    onRevoke = SetRevokingUserAction(u, revokingState),
                )
            }
        }
    }

    // note is remembered per user id and is discarded when calling becomes null, so each call
    // dialog starts empty.
    calling?.let { (user, phone) ->
        var note by remember(user.id) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { calling = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The note is trimmed before it is sent. On success the confirmation text
                        // is shown, the dialog closes and the list is fetched again; on failure
                        // only the error is shown and the dialog closes.
                        vm.repo.confirmUserPhone(user.id, note.trim())
                            .onSuccess {
                                notice = verifiedMsg
                                calling = null
                                reload++
                            }
                            .onFailure {
                                error = it.message ?: generic
                                calling = null
                            }
                    }
                }) { Text(stringResource(R.string.verify_phone)) }
            },
            dismissButton = {
                TextButton(onClick = { calling = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(
                    stringResource(R.string.call_to_verify) + ": " + user.name,
                    fontSize = 17.sp,
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(
                        stringResource(R.string.call_to_verify_hint),
                        color = muted,
                        fontSize = 13.sp,
                    )
                    OutlinedButton(
                        onClick = {
                            runCatching {
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // does not place the call. runCatching absorbs a failure such as a
                                // device with no dialer, so the tap then does nothing.
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:$phone"),
                                    ),
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(phone) }
                    // The note is capped at 300 characters: pasted text longer than that keeps
                    // only its first 300.
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it.take(300) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.note_optional)) },
                    )
                }
            },
        )
    }

    revoking?.let { user ->
        ReasonDialog(
            title = stringResource(R.string.revoke_phone) + ": " + user.name,
            hint = stringResource(R.string.reason),
            onDismiss = { revoking = null },
            onConfirm = { reason ->
                if (reason.isBlank()) {
                    // A blank reason closes the dialog and shows the error without calling the
                    // server.
                    error = reasonNeeded
                    revoking = null
                    return@ReasonDialog
                }
                scope.launch {
                    // The reason is sent untrimmed. On success the list is fetched again; no
                    // success message is set.
                    revokePhone(vm, user, reason, reloadState, generic, errorState, revokingState)
                }
            },
        )
    }

    // Suspending requires a reason, while reactivating accepts an empty note. For example,
    // reactivating with a blank note goes straight to setUserStatus(id, false, "").
    suspAction?.let { (user, suspend) ->
        ReasonDialog(
            title = stringResource(
                if (suspend) R.string.suspend else R.string.reactivate,
            ) + ": " + user.name,
            hint = stringResource(if (suspend) R.string.reason else R.string.note_optional),
            onDismiss = { suspAction = null },
            onConfirm = { note ->
                if (suspend && note.isBlank()) {
                    error = reasonNeeded
                    suspAction = null
                    return@ReasonDialog
                }
                scope.launch {
                    // The dialog closes only after the call returns, on success or failure.
                    updateUserStatus(vm, user, suspend, note, reloadState, generic, errorState, suspActionState)
                }
            },
        )
    }
}

// ════════════════════════════════════════════════════════════════════
// طلبات المشرفين
// ════════════════════════════════════════════════════════════════════

/**
 * Province admin applications, or national admin ones when [applicantRole] is "national_admin".
 * Verify, approve and reject go through a dialog; rejecting needs a reason.
 */
@Composable
fun ApplicationsScreen(vm: AppViewModel, lang: String, applicantRole: String? = null) {
    val scope = rememberCoroutineScope()
    val generic = stringResource(R.string.error_generic)
    val reasonNeeded = stringResource(R.string.reason_required)
    val role = applicantRole ?: "province_admin"

    var status by remember { mutableStateOf("pending") }
    var list by remember { mutableStateOf<List<ProvinceAdminApplication>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    val deciding = remember { mutableStateOf<Pair<ProvinceAdminApplication, String>?>(null) }

    LaunchedEffect(status, reload.intValue) {
        list = null
        error.value = null
        vm.repo.applications(status, role)
            .onSuccess { list = it }
            .onFailure {
                list = emptyList()
                error.value = it.message ?: generic
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text(
                stringResource(if (role == "national_admin") R.string.na_applications else R.string.pa_applications),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        item { ApplicationStatusFilter(status) { status = it } }
        item { ErrorText(error.value) }
        val apps = list
        when {
            apps == null -> item { Loading() }
            apps.isEmpty() -> item {
                Text(stringResource(R.string.no_items), color = muted, modifier = Modifier.padding(horizontal = 8.dp))
            }
            else -> items(apps, key = { it.id }) { app ->
                Card(Modifier.fillMaxWidth(), colors = white, border = BorderStroke(1.dp, line)) {
                    ApplicationCardContent(app, lang, deciding)
                }
            }
        }
    }

    deciding.value?.let { (app, decision) ->
        ReasonDialog(
            title = stringResource(
                when (decision) {
                    "verify" -> R.string.verify
                    "approve" -> R.string.approve
                    else -> R.string.reject
                },
            ) + ": " + (app.name ?: ""),
            hint = stringResource(if (decision == "reject") R.string.reason else R.string.note_optional),
            onDismiss = { deciding.value = null },
            onConfirm = { note ->
                if (decision == "reject" && note.isBlank()) {
                    error.value = reasonNeeded
                    deciding.value = null
                    return@ReasonDialog
                }
                scope.launch { decideApplication(vm, app, decision, note, reload, generic, error, deciding) }
            },
        )
    }
}

// ════════════════════════════════════════════════════════════════════
// مراجعة المؤسسات
// ════════════════════════════════════════════════════════════════════

/** Institutions by status (under review first); each card offers its next statuses, a reason where one is needed. */
@Composable
fun ReviewInstitutionsScreen(vm: AppViewModel) {
    val scope = rememberCoroutineScope()
    val generic = stringResource(R.string.error_generic)
    val reasonNeeded = stringResource(R.string.reason_required)

    var list by remember { mutableStateOf<List<AdminInstitution>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    val pending = remember { mutableStateOf<Pair<AdminInstitution, NextStatus>?>(null) }
    var status by remember { mutableStateOf("review") }

    LaunchedEffect(reload.intValue, status) {
        list = null
        error.value = null
        vm.repo.adminInstitutions(status)
            .onSuccess { list = it }
            .onFailure {
                list = emptyList()
                error.value = it.message ?: generic
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.verify_institutions), style = MaterialTheme.typography.titleLarge) }
        item { InstitutionStatusFilter(status) { status = it } }
        item { ErrorText(error.value) }
        val institutions = list
        when {
            institutions == null -> item { Loading() }
            institutions.isEmpty() -> item {
                Text(stringResource(R.string.no_items), color = muted, modifier = Modifier.padding(horizontal = 8.dp))
            }
            else -> items(institutions.size, key = { institutions[it].slug }) {
                ReviewInstitutionsItem(institutions, pending, it)
            }
        }
    }

    pending.value?.let { (institution, next) ->
        ReasonDialog(
            title = next.label + ": " + institution.name,
            hint = stringResource(if (next.needsReason) R.string.reason else R.string.note_optional),
            onDismiss = { pending.value = null },
            onConfirm = { reason ->
                if (next.needsReason && reason.isBlank()) {
                    error.value = reasonNeeded
                    pending.value = null
                    return@ReasonDialog
                }
                scope.launch {
                    changeInstitutionStatus(vm, institution, next, reason, reload, generic, error, pending)
                }
            },
        )
    }
}

// ════════════════════════════════════════════════════════════════════
// السجل
// ════════════════════════════════════════════════════════════════════

/** The decisions taken on institutions or on province admins ([kind]), newest first as sent. */
@Composable
fun AdminHistoryScreen(vm: AppViewModel, kind: String, lang: String) {
    val generic = stringResource(R.string.error_generic)
    var list by remember(kind) { mutableStateOf<List<HistoryEntry>?>(null) }
    var error by remember(kind) { mutableStateOf<String?>(null) }

    LaunchedEffect(kind) {
        vm.repo.adminHistory(kind)
            .onSuccess { list = it }
            .onFailure {
                list = emptyList()
                error = it.message ?: generic
            }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text(
                stringResource(
                    if (kind == "province_admins") R.string.history_province_admins else R.string.history_institutions,
                ),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        item { ErrorText(error) }
        val entries = list
        when {
            entries == null -> item { Loading() }
            entries.isEmpty() -> item {
                Text(stringResource(R.string.no_items), color = muted, modifier = Modifier.padding(horizontal = 8.dp))
            }
            else -> items(entries, key = { it.id }) { e ->
                Card(Modifier.fillMaxWidth(), colors = white, border = BorderStroke(1.dp, line)) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(e.label, fontWeight = FontWeight.SemiBold)
                        listOfNotNull(e.subject, e.institution).takeIf { it.isNotEmpty() }?.let {
                            Text(it.joinToString(" · "), fontSize = 14.sp)
                        }
                        e.note?.let { Text(it, fontSize = 13.sp) }
                        Text(
                            listOfNotNull(e.actor, e.createdAt?.let { Dates.dateTime(it, lang) }).joinToString(" · "),
                            color = muted,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
