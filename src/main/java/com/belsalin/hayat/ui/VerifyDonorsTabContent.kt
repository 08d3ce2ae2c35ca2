/*
 * Renders a donor search tab in which a query field and search button start a lookup, and the
 * found donor is shown with name, identity status, blood-group details and eligibility. The state
 * holders themselves, not their values, go to verifyDonorLookup, so that call can write the found
 * donor or an error into the same state this screen reads. Either confirm button stores the donor
 * id, a kind string and, for blood groups, the current group in decide, which opens
 * DecideDonorDialog. The dialog's answer launches VerifyDonorCall with doneText and notice, and
 * any failure message, or genericError, is put into error.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.DonorLookup
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Donor finder: search for a donor, show the match and let the user pick an
// identity or blood-group confirmation for it.
@Composable
internal fun ColumnScope.VerifyDonorsTab(
    vm: AppViewModel,
    slug: String,
    genericError: String,
) {
    val scope = rememberCoroutineScope()
    // Each value is kept as a State object as well as a delegated var because the lookup receives
    // the holder and must update what this composable displays.
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val foundState = remember { mutableStateOf<DonorLookup?>(null) }
    var found by foundState
    // Nothing here sets notice back to null, so a completion text stays on screen across later
    // searches.
    val notice = remember { mutableStateOf<String?>(null) }
    // The search still running, if any; a new search cancels it so a late answer cannot land.
    var lookup by remember { mutableStateOf<Job?>(null) }
    // This is read during composition because stringResource is composable and cannot be called
    // from the coroutine that records the decision.
    val doneText = stringResource(R.string.done_ok)
    // It holds the donor id, the kind and an optional blood group; a non-null value keeps the
    // decision dialog open, and null closes it.
    var decide by remember { mutableStateOf<Triple<Int, String, String?>?>(null) }

    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.find_donor), fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text(stringResource(R.string.search_donors)) },
                modifier = Modifier.weight(1f),
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            // Clearing found and error first removes the previous donor and any old failure at
            // once, so neither sits beside the new search's outcome.
            Button(
                onClick = {
                    error = null
                    found = null
                    lookup?.cancel()
                    lookup = scope.launch {
                        verifyDonorLookup(vm, slug, queryState, foundState, genericError, errorState)
                    }
                },
                enabled = query.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) { Text(stringResource(R.string.search)) }
        }
        // Inside this block, lookup names the found donor and shadows the search Job of the same
        // name.
        found?.let { lookup ->
            Text(
                "${lookup.name ?: ""} · ${Dates.ltr(lookup.publicId)}",
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                stringResource(R.string.status_identity, lookup.identityStatus ?: ""),
                color = muted, fontSize = 13.sp,
            )
            // Nulls are dropped before joining, so a group with no status shows only the wrapped
            // group with no separator, and if both are null the argument is empty.
            Text(
                stringResource(
                    R.string.status_blood,
                    listOfNotNull(lookup.bloodGroup?.let(Dates::ltr), lookup.bloodGroupStatus)
                        .joinToString(" · "),
                ),
                color = muted, fontSize = 13.sp,
            )
            Text(
                stringResource(
                    if (lookup.eligibleNow) R.string.eligible_now else R.string.not_eligible,
                ),
                color = if (lookup.eligibleNow) success else muted,
                fontSize = 13.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // An identity check carries no group, so the third element is null; the
                // blood-group button passes the donor's current group, which may itself be null.
                OutlinedButton(onClick = {
                    decide = Triple(lookup.id, "identity", null)
                }) { Text(stringResource(R.string.confirm_identity)) }
                OutlinedButton(onClick = {
                    decide = Triple(lookup.id, "blood_group", lookup.bloodGroup)
                }) { Text(stringResource(R.string.confirm_blood_group)) }
            }
        }
        ErrorText(error)
        notice.value?.let { Text(it, color = success, fontSize = 13.sp) }
    }
    // The confirmation is recorded through the verify call once the staff member decides.
    decide?.let { (id, kind, group) ->
        DecideDonorDialog(vm, kind, found?.name ?: Dates.ltr(found?.publicId.orEmpty()), { decide = null }, group) { decision, groupId, note ->
            decide = null
            // Clearing decide closes the dialog before the request runs, and resetting error means
            // only this call's failure can appear.
            error = null
            scope.launch {
                // The constructed call is invoked immediately, and its onFailure handler falls
                // back to genericError when the failure has no message.
                VerifyDonorCall(vm, slug, id, kind, decision, groupId, note, doneText, notice)()
                    .onFailure { error = it.message ?: genericError }
            }
        }
    }
}
