/*
 * Shows two screens built on the repository in `vm.repo`. `OffersTab` lists an institution's
 * donation offers, re-fetches them every 30 seconds, and sends every state-changing action through
 * one helper that sets `busy`, clears messages and reloads after success. It renders each offer
 * with `OfferCard`, which keeps no state, shows only the actions allowed by the offer's `can`
 * flags, and reports clicks back through callbacks. `GetVerifiedScreen` lets the donor pick a
 * verification kind and an institution from their province, send a request, and then see their
 * refreshed status and request history.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.data.api.DonationOffer
import com.belsalin.hayat.data.api.MyVerification
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.ui.theme.warning
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Donation offers for the institution. "Record donation" is confirmed before writing. */
@Composable
fun OffersTab(vm: AppViewModel, slug: String, lang: String) {
    // Used only by the call action to start the dialer.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These strings are read here because `stringResource` is composable and cannot be called
    // inside the coroutine and click callbacks that use them.
    val errorGeneric = stringResource(R.string.error_generic)
    val doneOk = stringResource(R.string.done_ok)
    val donationRecorded = stringResource(R.string.donation_recorded)
    // Null means the first load is still running and shows a spinner. An empty list means the load
    // finished with no offers or failed.
    var offers by remember { mutableStateOf<List<DonationOffer>?>(null) }
    // Each increment restarts the `LaunchedEffect` keyed on it, which cancels any fetch still
    // running and starts a new one.
    val reloadState = remember { mutableIntStateOf(0) }
    var reload by reloadState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    // One flag shared by every card, so all action buttons are disabled while any action runs.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // While this is non-null, `DecideDonorDialog` is shown.
    val decidingState = remember { mutableStateOf<Triple<Int, String, String?>?>(null) } // donor id, kind, blood group
    var deciding by decidingState
    // While this is non-null, the record-donation confirmation dialog is shown for this offer.
    val confirmState = remember { mutableStateOf<DonationOffer?>(null) }
    var confirm by confirmState

    // Runs on first composition and again after every change to `reload`. A failed fetch replaces
    // any list on screen with an empty one, so the spinner stops and the no-offers text appears
    // under the error.
    LaunchedEffect(reload) {
        vm.repo.staffOffers(slug)
            .onSuccess { offers = it }
            .onFailure {
                offers = emptyList()
                error = it.message ?: errorGeneric
            }
    }
    // Silent background refresh — new offers appear without a manual pull.
    LaunchedEffect(Unit) {
        while (true) {
            delay(30_000)
            reload++
        }
    }

    // Runs one action: marks busy, clears messages, reloads on success.
    val act: (suspend () -> Result<*>) -> Unit = { block ->
        busy = true
        error = null
        notice = null
        scope.launch {
            // The list reloads only after success, so a failed action leaves the current offers as
            // they are. `busy` is reset whatever the outcome.
            runOfferAction(block, reloadState, errorGeneric, errorState, busyState)
        }
    }

    // Items appear in this order: intro, error, notice, then the offers.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.offers_hint), color = muted, fontSize = 13.sp) }
        // The error item is always added and stays empty when there is no error. The notice item
        // is added only when a notice exists.
        item { error?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        notice?.let { item { OffersTabSuccessText(it)(this) } }

        // Copied to a local because a delegated `var` cannot be smart-cast.
        val list = offers
        when {
            list == null -> item { CircularProgressIndicator(color = brand) }
            list.isEmpty() -> item { Text(stringResource(R.string.no_offers), color = muted) }
            else -> items(list.size, key = { list[it].id }) { index ->
                OfferItem(
                    list, index, lang, scope, vm, slug, context, errorGeneric, act,
                    busyState, errorState, decidingState, confirmState,
                )
            }
        }
    }

    // The dialog callback clears `deciding` first, so the dialog closes before the request starts.
    // `kind` is the string the card passed in: "identity" or "blood_group".
    deciding?.let { (donorId, kind, group) ->
        val donor = offers?.firstOrNull { it.donor.id == donorId }?.donor
        DecideDonorDialog(
            vm,
            kind,
            donor?.name ?: Dates.ltr(donor?.publicId.orEmpty()),
            { deciding = null },
            group,
        ) { decision, groupId, note ->
            deciding = null
            // The call sets the notice on success and hands its `Result` to `act`, which shows a
            // failure or reloads.
            act(VerifyDonorCall(vm, slug, donorId, kind, decision, groupId, note, doneOk, noticeState))
        }
    }

    // The text shows the donor's public id and the request reference so staff can check them
    // before the donation is written.
    confirm?.let { offer ->
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = { Text(stringResource(R.string.record_donation)) },
            text = {
                Text(stringResource(
                    R.string.record_donation_confirm,
                    Dates.ltr(offer.donor.publicId),
                    Dates.ltr(offer.request.reference),
                ))
            },
            confirmButton = {
                TextButton(onClick = {
                    confirm = null
                    // As with the decision, the `Result` is passed through to `act`, which then
                    // handles the reload and any error.
                    act(RecordDonationCall(vm, slug, offer, donationRecorded, noticeState))
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { confirm = null }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}

/**
 * Keeps no state of its own. Every button only invokes a callback, and `busy` comes from the
 * parent so all cards are disabled together.
 */
@Composable
internal fun OfferCard(
    offer: DonationOffer,
    lang: String,
    busy: Boolean,
    call: () -> Unit,
    arrived: () -> Unit,
    noShow: () -> Unit,
    verify: (String) -> Unit,
    record: () -> Unit,
) {
    // The string value of the status drives the styling. "arrived" gives a 2 dp border in the
    // success color and a success-colored status label; any other status gives a 1 dp border in
    // the line color.
    val arrivedNow = offer.status.value == "arrived"
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = white,
        border = BorderStroke(if (arrivedNow) 2.dp else 1.dp, if (arrivedNow) success else line),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Donor + status
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A donor with no blood group shows "?" in the badge.
                BloodBadge(offer.donor.bloodGroup ?: "?", 44)
                Spacer(Modifier.width(12.dp))
                // The weight makes this column take the free width, which pushes the status label
                // to the end of the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        offer.donor.name ?: Dates.ltr(offer.donor.publicId),
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The public id appears here only when a name exists; otherwise it is already
                    // the title. With no name and no level, this line is an empty string.
                    Text(
                        listOfNotNull(
                            offer.donor.name?.let { Dates.ltr(offer.donor.publicId) },
                            offer.donor.level?.label,
                        ).joinToString(" · "),
                        color = muted,
                        fontSize = 13.sp,
                    )
                }
                Text(
                    offer.status.label,
                    color = if (arrivedNow) success else brand,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Request + timestamps
            Text(
                listOfNotNull(
                    Dates.ltr(offer.request.reference),
                    offer.request.bloodGroup?.let { Dates.ltr(it) },
                    offer.request.urgency?.label,
                ).joinToString(" · ") + (offer.respondedAt?.let { " · " + Dates.dateTime(it, lang) } ?: ""),
                color = muted,
                fontSize = 12.sp,
            )
            // An extra line that is shown only when the offer's `volunteered` flag is set.
            if (offer.volunteered) {
                Text(stringResource(R.string.offer_volunteered), color = brand, fontSize = 12.sp)
            }

            // Identity and blood group status as reported for the donor.
            offer.donor.identityStatus?.let { s ->
                Text(
                    stringResource(R.string.status_identity, s.label),
                    color = if (s.value == "verified") success else muted,
                    fontSize = 13.sp,
                )
            }
            // As with identity, only the value "verified" is shown in the success color; every
            // other status is muted.
            offer.donor.bloodGroupStatus?.let { s ->
                Text(
                    stringResource(R.string.status_blood, s.label),
                    color = if (s.value == "verified") success else muted,
                    fontSize = 13.sp,
                )
            }
            // A warning is shown when the donor is not currently eligible, but no button is hidden
            // or disabled because of it.
            if (!offer.donor.eligibleNow) {
                Text(stringResource(R.string.not_eligible), color = warning, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }

            // Actions shown per the offer's `can` flags.
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each button exists only when its `can` flag is set and is disabled while `busy`
                // is true.
                if (offer.can.contact) {
                    Button(onClick = call, enabled = !busy, colors = ButtonDefaults.buttonColors(containerColor = success)) {
                        Text(stringResource(R.string.call_donor))
                    }
                }
                if (offer.can.arrived) {
                    OutlinedButton(onClick = arrived, enabled = !busy) { Text(stringResource(R.string.mark_arrived)) }
                }
                // The kind string goes into the parent's `deciding` triple and from there into
                // `verifyDonor`.
                if (offer.can.verifyIdentity) {
                    OutlinedButton(onClick = { verify("identity") }, enabled = !busy) {
                        Text(stringResource(R.string.confirm_identity))
                    }
                }
                if (offer.can.verifyBloodGroup) {
                    OutlinedButton(onClick = { verify("blood_group") }, enabled = !busy) {
                        Text(stringResource(R.string.confirm_blood_group))
                    }
                }
            }
            // Recording takes the remaining width through its weight, which leaves no-show as a
            // text button at the end. When only no-show is allowed, it stands alone at the start.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (offer.can.recordDonation) {
                    Button(
                        onClick = record,
                        enabled = !busy,
                        colors = ButtonDefaults.buttonColors(containerColor = brand),
                        modifier = Modifier.weight(1f),
                    ) { Text(stringResource(R.string.record_donation)) }
                }
                if (offer.can.noShow) {
                    TextButton(onClick = noShow, enabled = !busy) { Text(stringResource(R.string.mark_no_show)) }
                }
            }
        }
    }
}

/** The donor asks an institution to verify their identity or blood group. */
@Composable
fun GetVerifiedScreen(vm: AppViewModel, lang: String) {
    val scope = rememberCoroutineScope()
    // `donor` is null until the view model's data holds a donor. The header and both `can` checks
    // depend on it.
    val data by vm.data.collectAsState()
    val user by vm.user.collectAsState()
    val errorGeneric = stringResource(R.string.error_generic)
    val donor = data.donor

    // When loading fails, this becomes an empty list, which hides the history section; no error is
    // shown.
    var history by remember { mutableStateOf<List<MyVerification>?>(null) }
    var institutions by remember { mutableStateOf<List<DirectoryInstitution>?>(null) }
    // The selected kind and the selected institution id must both be set before the send button is
    // enabled.
    var kind by remember { mutableStateOf<String?>(null) }
    var selected by remember { mutableStateOf<Int?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var notice by remember { mutableStateOf<String?>(null) }
    var reload by remember { mutableIntStateOf(0) }

    // The donor is refreshed before the history, so after a successful request the statuses in
    // `vm.data` update and `canIdentity` and `canBlood` are computed again. The result of
    // `refreshDonor` is not checked.
    LaunchedEffect(reload) {
        vm.repo.refreshDonor()
        vm.repo.myVerifications()
            .onSuccess { history = it }
            .onFailure { history = emptyList() }
    }

    // Runs again when the donor's province changes. It passes null when there is no donor or
    // province. `selected` is kept across fetches.
    LaunchedEffect(donor?.province?.id) {
        vm.repo.directoryInstitutions(donor?.province?.id)
            .onSuccess { institutions = it }
            .onFailure {
                institutions = emptyList()
                error = it.message ?: errorGeneric
            }
    }

    // A status that is already settled or under way can't be requested again.
    val requestable = remember {
        { status: String? -> status == null || status !in setOf("verified", "pending", "suspended") }
    }
    // For example, a null or "rejected" status can be requested, while "verified", "pending" or
    // "suspended" cannot. `canBlood` also needs a blood group on record.
    val canIdentity = requestable(donor?.identityStatus?.value)
    val canBlood = requestable(donor?.bloodGroupStatus?.value) && donor?.bloodGroup != null

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.get_verified_hint), color = muted, fontSize = 13.sp) }

        item {
            // The header item is always added but stays empty until the donor loads.
            if (donor != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // With no blood group the badge is skipped, but the spacer still indents the
                    // name.
                    donor.bloodGroup?.let { BloodBadge(it.code, 48) }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        user?.name?.let { Text(it, fontWeight = FontWeight.Bold) }
                        Text(Dates.ltr(donor.publicId.orEmpty()), color = muted, fontSize = 12.sp)
                    }
                }
            }
        }

        // When neither kind can be requested, the whole form is hidden. After a request that
        // leaves nothing else to request, this branch still shows the success notice once the
        // refresh hides the form.
        if (!canIdentity && !canBlood) {
            notice?.let { item { Text(it, color = success) } }
        } else {
            item { Text(stringResource(R.string.what_to_verify), fontWeight = FontWeight.Bold) }
            item {
                Column {
                    if (canIdentity) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Sets `kind` to the same string that is sent to
                            // `requestVerification`.
                            RadioButton(selected = kind == "identity", onClick = { kind = "identity" })
                            Text(stringResource(R.string.identity))
                        }
                    }
                    if (canBlood) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = kind == "blood_group", onClick = { kind = "blood_group" })
                            Text(stringResource(R.string.blood_group))
                        }
                    }
                }
            }
            item { Text(stringResource(R.string.choose_institution), fontWeight = FontWeight.Bold) }

            // Copied to a local for smart-casting, as in the offers list.
            val list = institutions
            when {
                list == null -> item { CircularProgressIndicator(color = brand) }
                list.isEmpty() -> item { Text(stringResource(R.string.no_institutions_here), color = muted) }
                else -> items(list, key = { it.id }) { inst ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // `selected` holds the institution's id, not its position in the list, so
                        // it keeps pointing at the same institution when the list changes order.
                        RadioButton(selected = selected == inst.id, onClick = { selected = inst.id })
                        Column(Modifier.weight(1f)) {
                            // A dash stands in for a missing name.
                            Text(inst.name ?: "—", fontWeight = FontWeight.SemiBold)
                            inst.typeLabel?.let { Text(it, color = muted, fontSize = 12.sp) }
                        }
                    }
                }
            }

            item { error?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
            notice?.let { item { Text(it, color = success) } }

            item {
                // The click handler checks both values for null again, into locals, because
                // delegated state cannot be smart-cast even though `enabled` already requires
                // both.
                Button(
                    onClick = {
                        val institutionId = selected
                        val requestKind = kind
                        if (institutionId != null && requestKind != null) {
                            busy = true
                            error = null
                            notice = null
                            scope.launch {
                                vm.repo.requestVerification(requestKind, institutionId)
                                    .onSuccess {
                                        // The success value is a message that is shown as the
                                        // notice. The sent kind is cleared, and the reload then
                                        // refreshes the donor's statuses and the history.
                                        notice = it
                                        kind = null
                                        reload++
                                    }
                                    .onFailure { error = it.message ?: errorGeneric }
                                // Reset after either outcome so the button becomes usable again.
                                busy = false
                            }
                        }
                    },
                    enabled = !busy && kind != null && selected != null,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.send_request)) }
            }
        }

        // The history section is shown below the form in both branches, and only when at least one
        // past request exists.
        val past = history
        if (!past.isNullOrEmpty()) {
            item { Text(stringResource(R.string.my_verifications), fontWeight = FontWeight.Bold) }
            // These items have no key, so they are matched by position.
            items(past) { verification ->
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // The title names the kind: identity, or else blood group.
                            Text(stringResource(if (verification.type == "identity") R.string.identity else R.string.blood_group), fontWeight = FontWeight.SemiBold)
                            Text(verification.institution ?: "", color = muted, fontSize = 12.sp)
                        }
                        // The status label is shown in the success color when verified and in the
                        // brand color otherwise.
                        Text(verification.status.label, color = if (verification.status.value == "verified") success else brand, fontSize = 13.sp)
                    }
                    // The creation time and decision date are joined with a dot. Either one is
                    // dropped when absent, and with neither the line is empty.
                    Text(
                        listOfNotNull(
                            verification.createdAt?.let { Dates.dateTime(it, lang) },
                            verification.decidedAt?.let { Dates.date(it, lang) },
                        ).joinToString(" · "),
                        color = muted,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
