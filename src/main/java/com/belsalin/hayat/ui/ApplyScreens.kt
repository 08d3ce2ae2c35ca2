/*
 * Three Compose screens for applications: a hub that loads the user's own applications and lets
 * them attach documents, an institution registration form, and an admin application form chosen by
 * role. Each screen keeps its form values in remembered mutable states and passes those holders to
 * item composables, which read and write them. Repository calls return Results. Failures go into
 * an error state shown by a composable near the end of each list. When an exception has no
 * message, the generic error string is used instead. Uploads and submissions run in the screen's
 * coroutine scope.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.Labeled
import com.belsalin.hayat.data.api.MyApplications
import com.belsalin.hayat.data.api.Province
import kotlinx.coroutines.launch

/** Lists the user's own applications and offers entry points to both application flows. */
@Composable
fun ApplyHubScreen(
    vm: AppViewModel,
    openInstitution: () -> Unit,
    openAdmin: (role: String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // This is resolved during composition because stringResource is composable and cannot be
    // called inside the onFailure lambdas or coroutines that use the text.
    val unknownError = stringResource(R.string.error_generic)

    // This stays null until the first successful load, and while it is null the applications
    // section below is not emitted at all.
    val mine = remember { mutableStateOf<MyApplications?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // This counter keys the load effect below, so any change cancels and restarts the load; it is
    // handed to uploadDocument together with the error state.
    val refresh = remember { mutableIntStateOf(0) }
    // This holds the slug of the application whose document is being picked, which
    // HubInstitutionItem receives along with the launcher.
    val uploadFor = remember { mutableStateOf<String?>(null) }

    // Reloads whenever the refresh counter changes.
    LaunchedEffect(refresh.intValue) {
        // A failure only sets error and leaves mine untouched, so a previously loaded list stays
        // on screen.
        vm.repo.myApplications()
            .onSuccess { mine.value = it }
            .onFailure { error.value = it.message ?: unknownError }
    }

    val pickDoc = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val slug = uploadFor.value
        // OpenDocument yields a null Uri when the user cancels, and in that case, or when no
        // application was chosen, nothing is uploaded.
        if (uri != null && slug != null) {
            // The scope from rememberCoroutineScope is cancelled when this composable leaves
            // composition, and an unfinished upload is cancelled with it.
            scope.launch {
                uploadDocument(vm, context, slug, uri, refresh, unknownError, error)
            }
        }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { HubHeader() }
        item { ApplyHubInstitutionItem(openInstitution) }
        item { ApplyHubProvinceAdminItem(openAdmin) }
        item { ApplyHubNationalAdminItem(openAdmin) }
        item { ApplyHubErrorItem(error) }

        val applications = mine.value
        // The header and lists appear when either list is non-empty; for example, zero
        // institutions and two admin applications still shows the header and two admin rows.
        if (applications != null && (applications.institutions.isNotEmpty() || applications.adminApplications.isNotEmpty())) {
            item { HubListHeader() }
            // Keys are prefixed so an institution and an admin application that share an id such
            // as 5 get distinct keys "i5" and "a5", as LazyColumn needs unique keys.
            items(applications.institutions, key = { "i" + it.id }) { app ->
                HubInstitutionItem(app, pickDoc, uploadFor)
            }
            items(applications.adminApplications, key = { "a" + it.id }) { app ->
                HubAdminItem(app)
            }
        }
    }
}

@Composable
fun RegisterInstitutionScreen(
    vm: AppViewModel,
    onDone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val unknownError = stringResource(R.string.error_generic)

    val types = remember { mutableStateOf<List<Labeled>>(emptyList()) }
    val provinces = remember { mutableStateOf<List<Province>>(emptyList()) }
    // The form starts with the "hospital" slug already selected.
    val typeSlug = remember { mutableStateOf("hospital") }
    val name = remember { mutableStateOf("") }
    val provinceId = remember { mutableStateOf<Int?>(null) }
    val address = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val licence = remember { mutableStateOf("") }
    val document = remember { mutableStateOf<Uri?>(null) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // The Unit key runs these loads once while the screen stays composed. The two requests run one
    // after the other, and a failure of either is ignored, leaving that list empty.
    LaunchedEffect(Unit) {
        // Institution types are delivered together with the user's applications.
        vm.repo.myApplications().onSuccess { types.value = it.institutionTypes }
        vm.repo.provinces().onSuccess { provinces.value = it }
    }

    val pickDoc = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        // Cancelling the picker keeps any document chosen earlier.
        if (it != null) document.value = it
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { RegisterIntro() }
        item { RegisterOptionsInfo(types, provinces) }
        item { RegisterTypeField(types, typeSlug) }
        item { RegisterNameAndProvinceFields(name, provinces, provinceId) }
        item { RegisterAddressField(address) }
        item { RegisterPhoneField(phone) }
        item { LicenceFieldItem(licence)(this) }
        item { DocumentItem(pickDoc, document)(this) }
        item {
            SubmitButtonItem(
                scope,
                vm,
                context,
                onDone,
                unknownError,
                busy,
                name,
                provinceId,
                address,
                phone,
                licence,
                error,
                typeSlug,
                document,
            )
        }
        item { ErrorText(error.value) }
    }
}

@Composable
fun AdminApplicationScreen(
    vm: AppViewModel,
    role: String,
    onDone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val unknownError = stringResource(R.string.error_generic)

    val provinces = remember { mutableStateOf<List<Province>>(emptyList()) }
    val provinceId = remember { mutableStateOf<Int?>(null) }
    val organization = remember { mutableStateOf("") }
    val position = remember { mutableStateOf("") }
    val motivation = remember { mutableStateOf("") }
    val agreed = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // Only the exact role "province_admin" counts as a province role; any other role skips the
    // province load and the province fields.
    val isProvince = role == "province_admin"

    LaunchedEffect(Unit) {
        if (isProvince) {
            vm.repo.provinces().onSuccess { provinces.value = it }
        }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { AdminIntro(isProvince) }
        // The province header and selector are emitted only for the province role, so other roles
        // never see or set provinceId.
        if (isProvince) {
            item { AdminProvinceHeader() }
            item { AdminProvinceField(provinces, provinceId) }
        }
        item { AdminOrganizationField(organization) }
        item { AdminPositionField(position) }
        item { AdminMotivationField(motivation) }
        item { AdminAgreement(agreed) }
        item {
            // The province flag is passed along with the role, together with the agreement state.
            AdminSubmitButton(
                isProvince,
                scope,
                vm,
                role,
                onDone,
                unknownError,
                busy,
                agreed,
                motivation,
                provinceId,
                error,
                organization,
                position,
            )
        }
        item { ErrorText(error.value) }
    }
}
