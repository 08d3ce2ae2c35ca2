package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.ui.theme.muted
import kotlinx.coroutines.launch

/**
 * Sends a message to donors: those of the institution [institutionSlug], or nationally when it is
 * null. The recipient count follows the chosen province and blood groups (a dry run), and sending
 * asks for confirmation first.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DonorMessageScreen(vm: AppViewModel, institutionSlug: String?) {
    val scope = rememberCoroutineScope()
    val config by vm.config.collectAsState()
    val genericError = stringResource(R.string.error_generic)
    val doneText = stringResource(R.string.done_ok)
    var options by remember { mutableStateOf<DonorMessageOptions?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val title = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val recipients = remember { mutableStateOf<Int?>(null) }
    val busy = remember { mutableStateOf(false) }
    val confirm = remember { mutableStateOf(false) }
    val done = remember { mutableStateOf<String?>(null) }
    var provinceId by remember { mutableStateOf<Int?>(null) }
    var groupIds by remember { mutableStateOf(emptySet<Int>()) }
    var validMinutes by remember { mutableStateOf<Int?>(null) }

    LaunchedEffect(institutionSlug) {
        vm.repo.donorMessageOptions(institutionSlug)
            .onSuccess {
                options = it
                recipients.value = it.recipients
                validMinutes = it.validMinutes.firstOrNull()?.value
            }
            .onFailure { error.value = it.message ?: genericError }
    }
    // The count of donors who would get the message, asked again whenever the audience changes.
    LaunchedEffect(provinceId, groupIds) {
        if (options == null) return@LaunchedEffect
        vm.repo.donorMessage(institutionSlug, DonorMessageBody(provinceId = provinceId, bloodGroupIds = groupIds.sorted(), dryRun = true))
            .onSuccess { recipients.value = it.data.recipients }
            .onFailure { error.value = it.message ?: genericError }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.message_donors), fontSize = 22.sp, fontWeight = FontWeight.Bold) }
        val o = options
        if (o == null) {
            item { DonorMessageLoadingItem(error)(this) }
            return@LazyColumn
        }
        if (o.help.isNotBlank()) item { DonorMessageHelpItem(o)(this) }
        if (o.waitMinutes > 0) item { DonorMessageWaitItem(o)(this) }
        item { DonorMessageTitleFieldItem(title)(this) }
        item {
            OutlinedTextField(
                value = body.value,
                onValueChange = { body.value = it.take(1000) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.message_text)) },
                minLines = 4,
            )
        }
        if (o.national && o.provinces.isNotEmpty()) {
            item {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(selected = provinceId == null, onClick = { provinceId = null }, label = { Text(stringResource(R.string.all_provinces)) })
                    o.provinces.forEach { p ->
                        FilterChip(selected = provinceId == p.id, onClick = { provinceId = p.id }, label = { Text(p.name) })
                    }
                }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.only_blood_groups), color = muted, fontSize = 13.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(selected = groupIds.isEmpty(), onClick = { groupIds = emptySet() }, label = { Text(stringResource(R.string.all_groups)) })
                    config?.bloodGroups.orEmpty().forEach { g ->
                        FilterChip(
                            selected = g.id in groupIds,
                            onClick = { groupIds = if (g.id in groupIds) groupIds - g.id else groupIds + g.id },
                            label = { Text(g.code) },
                        )
                    }
                }
            }
        }
        if (o.validMinutes.isNotEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.valid_for), color = muted, fontSize = 13.sp)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        o.validMinutes.forEach { v ->
                            FilterChip(selected = validMinutes == v.value, onClick = { validMinutes = v.value }, label = { Text(v.label) })
                        }
                    }
                }
            }
        }
        item {
            Text("${stringResource(R.string.message_recipients)}: ${recipients.value ?: "…"}", fontWeight = FontWeight.SemiBold)
        }
        item { DonorMessageErrorItem(error)(this) }
        item { DonorMessageSendButtonItem(busy, done, title, body, recipients, confirm)(this) }
        done.value?.let { item { DonorMessageDoneItem(it)(this) } }
    }

    if (confirm.value) {
        AlertDialog(
            onDismissRequest = { confirm.value = false },
            title = { Text(stringResource(R.string.message_donors)) },
            text = { Text("${stringResource(R.string.message_recipients)}: ${recipients.value ?: 0}") },
            confirmButton = {
                TextButton(onClick = {
                    confirm.value = false
                    busy.value = true
                    error.value = null
                    scope.launch {
                        vm.repo.donorMessage(
                            institutionSlug,
                            DonorMessageBody(title.value, body.value, provinceId, groupIds.sorted(), false, validMinutes),
                        )
                            .onSuccess { done.value = it.message ?: doneText }
                            .onFailure { error.value = it.message ?: genericError }
                        busy.value = false
                    }
                }) { Text(stringResource(R.string.send)) }
            },
            dismissButton = {
                TextButton(onClick = { confirm.value = false }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}
