package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AdminApplicationBody
import com.belsalin.hayat.data.api.Labeled
import com.belsalin.hayat.data.api.MyAdminApplication
import com.belsalin.hayat.data.api.MyInstitutionApplication
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Pieces of the profile, verification, ask-blood and apply screens that their callers name.

/** A tappable row of the work and apply lists; the same shape as [MenuRow]. */
@Composable
fun WorkRow(icon: ImageVector, text: String, onClick: () -> Unit) = MenuRow(icon, text, onClick)

@Composable
private fun ApplyTitle(text: String) = Text(text, fontWeight = FontWeight.Bold, fontSize = 18.sp)

@Composable
private fun ApplyHint(text: String) = Text(text, color = muted, fontSize = 13.sp)

@Composable
private fun ApplyField(state: MutableState<String>, label: Int, keyboard: KeyboardType = KeyboardType.Text, singleLine: Boolean = true) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(stringResource(label)) },
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** One chip per province; a tap picks it. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProvinceChips(provinces: MutableState<List<Province>>, provinceId: MutableState<Int?>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        provinces.value.forEach { p ->
            FilterChip(selected = provinceId.value == p.id, onClick = { provinceId.value = p.id }, label = { Text(p.name) })
        }
    }
}

// ── Apply hub ────────────────────────────────────────────────────────

@Composable
fun HubHeader() {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ApplyTitle(stringResource(R.string.apply_title))
        ApplyHint(stringResource(R.string.apply_hint))
    }
}

@Composable
fun HubListHeader() = ApplyTitle(stringResource(R.string.my_applications))

/** An institution application as a card; a missing licence can be uploaded from it. */
@Composable
fun HubInstitutionItem(
    application: MyInstitutionApplication,
    launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    uploadFor: MutableState<String?>,
) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, line)) {
        ApplyHubApplicationCard(application, launcher, uploadFor)
    }
}

/** An admin application: role, province and status, and the reviewer's note when there is one. */
@Composable
fun HubAdminItem(application: MyAdminApplication) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, line)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(application.role.label, fontWeight = FontWeight.SemiBold)
            Text(
                listOfNotNull(application.province, application.status.label).joinToString(" · "),
                color = if (application.status.value == "approved") success else muted,
                fontSize = 13.sp,
            )
            application.reviewNote?.let { Text(it, fontSize = 13.sp) }
        }
    }
}

/** Attaches the picked document to the application [slug]; the list reloads on success. */
suspend fun uploadDocument(
    vm: AppViewModel,
    context: Context,
    slug: String,
    uri: Uri,
    refresh: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
) {
    error.value = null
    vm.repo.addInstitutionDocument(context, slug, uri)
        .onSuccess { refresh.intValue++ }
        .onFailure { error.value = it.message ?: genericError }
}

// ── Register an institution ──────────────────────────────────────────

@Composable
fun RegisterIntro() = ApplyHint(stringResource(R.string.register_institution_hint))

/** A spinner until the institution types or the provinces have loaded. */
@Composable
fun RegisterOptionsInfo(types: MutableState<List<Labeled>>, provinces: MutableState<List<Province>>) {
    if (types.value.isEmpty() && provinces.value.isEmpty()) Loading()
}

/** One chip per institution type; the slug of the picked one is kept. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RegisterTypeField(types: MutableState<List<Labeled>>, typeSlug: MutableState<String>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        types.value.forEach { t ->
            FilterChip(selected = typeSlug.value == t.value, onClick = { typeSlug.value = t.value }, label = { Text(t.label) })
        }
    }
}

@Composable
fun RegisterNameAndProvinceFields(
    name: MutableState<String>,
    provinces: MutableState<List<Province>>,
    provinceId: MutableState<Int?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ApplyField(name, R.string.institution_name)
        Text(stringResource(R.string.province), fontWeight = FontWeight.SemiBold)
        ProvinceChips(provinces, provinceId)
    }
}

@Composable
fun RegisterAddressField(address: MutableState<String>) = ApplyField(address, R.string.address, singleLine = false)

@Composable
fun RegisterPhoneField(phone: MutableState<String>) = ApplyField(phone, R.string.institution_phone, KeyboardType.Phone)

// ── Apply as province or national admin ──────────────────────────────

@Composable
fun AdminIntro(isProvince: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ApplyTitle(stringResource(if (isProvince) R.string.apply_province_admin else R.string.apply_national_admin))
        ApplyHint(stringResource(if (isProvince) R.string.apply_province_admin_hint else R.string.apply_national_admin_hint))
    }
}

@Composable
fun AdminProvinceHeader() = Text(stringResource(R.string.province), fontWeight = FontWeight.SemiBold)

@Composable
fun AdminProvinceField(provinces: MutableState<List<Province>>, provinceId: MutableState<Int?>) =
    ProvinceChips(provinces, provinceId)

@Composable
fun AdminOrganizationField(organization: MutableState<String>) = ApplyField(organization, R.string.organization_optional)

@Composable
fun AdminPositionField(position: MutableState<String>) = ApplyField(position, R.string.position_optional)

@Composable
fun AdminMotivationField(motivation: MutableState<String>) = ApplyField(motivation, R.string.motivation, singleLine = false)

/** The pledge the applicant must agree to. */
@Composable
fun AdminAgreement(agreed: MutableState<Boolean>) {
    Row(Modifier.toggleable(agreed.value) { agreed.value = it }, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = agreed.value, onCheckedChange = null)
        Text(stringResource(R.string.admin_pledge), fontSize = 13.sp)
    }
}

/**
 * Sends the admin application once the pledge is agreed and a motivation given (and, for a
 * province admin, a province picked); blank optional fields go as null.
 */
@Composable
fun AdminSubmitButton(
    isProvince: Boolean,
    scope: CoroutineScope,
    vm: AppViewModel,
    role: String,
    onDone: () -> Unit,
    genericError: String,
    busy: MutableState<Boolean>,
    agreed: MutableState<Boolean>,
    motivation: MutableState<String>,
    provinceId: MutableState<Int?>,
    error: MutableState<String?>,
    organization: MutableState<String>,
    position: MutableState<String>,
) {
    Button(
        onClick = {
            busy.value = true
            error.value = null
            scope.launch {
                vm.repo.applyAsAdmin(
                    AdminApplicationBody(
                        role = role,
                        provinceId = if (isProvince) provinceId.value else null,
                        organization = organization.value.trim().ifBlank { null },
                        position = position.value.trim().ifBlank { null },
                        motivation = motivation.value.trim(),
                        pledge = agreed.value,
                    )
                ).onSuccess { onDone() }
                    .onFailure { error.value = it.message ?: genericError }
                busy.value = false
            }
        },
        enabled = !busy.value && agreed.value && motivation.value.isNotBlank() && (!isProvince || provinceId.value != null),
        colors = ButtonDefaults.buttonColors(containerColor = brand),
        modifier = Modifier.fillMaxWidth().height(52.dp),
    ) { Text(stringResource(R.string.send_application), fontWeight = FontWeight.SemiBold) }
}

// ── Get verified ─────────────────────────────────────────────────────

/** Asks the picked institution to verify [type]; its answer shows in [done] and the list reloads. */
internal suspend fun submitVerification(
    vm: AppViewModel,
    type: MutableState<String?>,
    institutionId: MutableState<Int?>,
    done: MutableState<String?>,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    val kind = type.value
    val id = institutionId.value
    if (kind != null && id != null) {
        vm.repo.requestVerification(kind, id)
            .onSuccess { done.value = it; reload.intValue++ }
            .onFailure { error.value = it.message ?: genericError }
    }
    busy.value = false
}
