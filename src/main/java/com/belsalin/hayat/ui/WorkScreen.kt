package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.StaffInstitution
import com.belsalin.hayat.ui.theme.muted

/**
 * The work hub: the new-request button, the institutions the user works at, and the rows of the
 * admin tasks that the account's capabilities allow.
 */
@Composable
fun WorkScreen(
    vm: AppViewModel,
    onNavigateToInstitution: (String) -> Unit,
    onNavigateToInstitutionManager: () -> Unit = {},
    onNavigateToApplications: () -> Unit = {},
    onNavigateToUserHistory: (String) -> Unit = {},
    lang: String,
    onNavigateToRequest: () -> Unit = {},
    onNavigateToUsers: () -> Unit = {},
    onNavigateToPhoneCalls: () -> Unit = {},
    onNavigateToNationalApplications: () -> Unit = {},
    onNavigateToAdminNewRequest: () -> Unit = {},
    onNavigateToLogsForInstitution: (String) -> Unit = {},
    onNavigateToDonorMessage: () -> Unit = {},
) {
    val user by vm.user.collectAsState()
    val caps = user?.capabilities
    val genericError = stringResource(R.string.error_generic)
    var institutions by remember { mutableStateOf<List<StaffInstitution>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        vm.repo.staffInstitutions()
            .onSuccess { institutions = it }
            .onFailure {
                institutions = emptyList()
                error.value = it.message ?: genericError
            }
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.work), fontSize = 22.sp, fontWeight = FontWeight.Bold) }
        item { Text(stringResource(R.string.work_hint), color = muted, fontSize = 13.sp) }
        item { WorkScreenErrorText(error) }
        val list = institutions
        // Staff open the form for the first institution where they may manage requests.
        val staffInstitution = list?.firstOrNull { it.can("requests.manage") }
        if (caps?.createRequests == true || staffInstitution != null) {
            item {
                WorkScreenRequestButton(caps, onNavigateToAdminNewRequest, staffInstitution) { onNavigateToAdminNewRequest() }
            }
        }
        item { Text(stringResource(R.string.work_institutions), fontWeight = FontWeight.Bold) }
        when {
            list == null -> item { Loading() }
            list.isEmpty() -> item { EmptyState(stringResource(R.string.no_active_institutions)) }
            else -> items(
                list.size,
                key = WorkInstitutionKeyOf({ it.slug }, list),
                contentType = WorkInstitutionContentTypeOf(WorkScreenDefaultContentType, list),
                itemContent = { WorkInstitutionItem(list, onNavigateToInstitution)(this, it) },
            )
        }
        if (caps?.verifyInstitutions == true) {
            item { WorkScreenReviewRow(onNavigateToInstitutionManager) }
            item { WorkScreenHistoryInstitutions(onNavigateToUserHistory) }
        }
        if (caps?.reviewProvinceAdmins == true) {
            item { WorkScreenApplications(onNavigateToApplications) }
            item { WorkScreenHistoryProvinceAdmins(onNavigateToUserHistory) }
        }
        if (caps?.reviewNationalAdmins == true) {
            item { WorkRow(Icons.Outlined.ManageAccounts, stringResource(R.string.na_applications), onNavigateToNationalApplications) }
        }
        // An account without admin capabilities (staff only) gets no admin section.
        if (caps != null) adminSection(
            vm, lang, caps,
            openRequests = onNavigateToRequest,
            openUsers = onNavigateToUsers,
            openReview = onNavigateToInstitutionManager,
            openApplications = onNavigateToApplications,
            openPhoneCalls = onNavigateToPhoneCalls,
            openDonorMessage = onNavigateToDonorMessage,
        )
    }
}
