/*
 * Three Compose screens: editing the donor profile, verifying the user's phone number, and
 * resetting a forgotten password. Each screen keeps its form state in remembered MutableState
 * values and runs its network work in a coroutine from rememberCoroutineScope. A tap sets loading
 * (or saving) to true and clears the old error before it launches that work, and the enabled flags
 * read the same state, so a button disables as soon as it is pressed. The phone and password
 * screens pass the MutableState holders themselves to helper suspend functions, so those helpers
 * can write results, errors and the loading flag back into the screen.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.District
import com.belsalin.hayat.data.api.DonorProfileBody
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates
import kotlinx.coroutines.launch

/**
 * Donor profile: blood group, province, district and an optional sex.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DonorProfileScreen(vm: AppViewModel, onSaved: () -> Unit) {
    // Blood group chips are built from config?.bloodGroups, so while config is null no chips are
    // shown and nothing can be chosen.
    val config by vm.config.collectAsState()
    val donor = vm.data.collectAsState().value.donor
    val scope = rememberCoroutineScope()
    // This is resolved during composition because stringResource is composable and cannot be
    // called from the onFailure lambda inside the coroutine.
    val saveError = stringResource(R.string.error_generic)

    // The three selections are seeded from the donor at first composition only. Later donor values
    // reach them solely through the effect keyed on donor below.
    var groupId by remember { mutableStateOf(donor?.bloodGroup?.id) }
    var provinceId by remember { mutableStateOf(donor?.province?.id) }
    var districtId by remember { mutableStateOf(donor?.district?.id) }
    // Sex is not seeded from the donor record, so it starts unselected every time the screen is
    // entered.
    var sex by remember { mutableStateOf<String?>(null) }
    var provinces by remember { mutableStateOf<List<Province>>(emptyList()) }
    var districts by remember { mutableStateOf<List<District>>(emptyList()) }
    var pickProvince by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // This runs once when the screen enters composition, and the steps run in order in one
    // coroutine: the province list loads only after refreshDonor returns. If that load fails,
    // provinces stays empty and the picker dialog has no rows.
    LaunchedEffect(Unit) {
        vm.repo.refreshDonor()
        vm.repo.provinces().onSuccess { provinces = it }
    }
    // This restarts whenever provinceId changes. A null id or a failed lookup both give an empty
    // list, which hides the district section below. For example, picking province 5 clears
    // districtId and fetches districts(5).
    LaunchedEffect(provinceId) {
        districts = provinceId?.let { vm.repo.districts(it).getOrNull() ?: emptyList() } ?: emptyList()
    }
    // This only fills fields that are still null, so a donor that arrives after the user has
    // already chosen does not overwrite those choices.
    LaunchedEffect(donor) {
        if (groupId == null) groupId = donor?.bloodGroup?.id
        if (provinceId == null) provinceId = donor?.province?.id
        if (districtId == null) districtId = donor?.district?.id
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.donor_profile_hint), color = muted, fontSize = 14.sp)

        Card(colors = white, border = BorderStroke(1.dp, line)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(stringResource(R.string.blood_group), fontWeight = FontWeight.SemiBold)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    config?.bloodGroups.orEmpty().forEach { bg ->
                        FilterChip(selected = groupId == bg.id, onClick = { groupId = bg.id },
                            label = { Text(bg.code) })
                    }
                }
                Text(stringResource(R.string.self_declared_group), color = muted, fontSize = 12.sp)

                Text(stringResource(R.string.province), fontWeight = FontWeight.SemiBold)
                OutlinedButton(onClick = { pickProvince = true }, modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, line)) {
                    // The label first looks the id up in the loaded list. Before that list arrives
                    // it falls back to the donor's province name, and only then to the generic
                    // prompt.
                    Text(provinces.firstOrNull { it.id == provinceId }?.name ?: donor?.province?.name
                        ?: stringResource(R.string.choose))
                }

                // The district chips appear only once districts for the current province have
                // loaded. With no districts, districtId stays null and is sent as null.
                if (districts.isNotEmpty()) {
                    Text(stringResource(R.string.district), fontWeight = FontWeight.SemiBold)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        districts.forEach { d ->
                            FilterChip(selected = districtId == d.id, onClick = { districtId = d.id },
                                label = { Text(d.name) })
                        }
                    }
                }

                // Optional sex; tapping the selected chip clears it.
                Text(stringResource(R.string.sex_optional), fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The strings "male" and "female" are the values put into
                    // DonorProfileBody.sex. Only the label text is localised.
                    listOf("male" to R.string.sex_male, "female" to R.string.sex_female).forEach { (v, res) ->
                        FilterChip(
                            selected = sex == v,
                            onClick = { sex = if (sex == v) null else v },
                            label = { Text(stringResource(res)) },
                        )
                    }
                }
                Text(stringResource(R.string.matching_privacy), color = muted, fontSize = 12.sp)
            }
        }

        ErrorText(error)
        Button(
            onClick = {
                saving = true; error = null
                scope.launch {
                    // The non-null assertions rely on the button below being enabled only when
                    // groupId and provinceId are set. districtId and sex may be sent as null.
                    vm.repo.updateDonor(DonorProfileBody(
                        bloodGroupId = groupId!!, provinceId = provinceId!!,
                        districtId = districtId, sex = sex,
                    )).fold(
                        onSuccess = { onSaved() },
                        onFailure = { error = it.message ?: saveError },
                    )
                    // The flag is cleared after either outcome. On success onSaved has already run
                    // by then.
                    saving = false
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !saving && groupId != null && provinceId != null,
            colors = ButtonDefaults.buttonColors(containerColor = brand),
        ) { Text(stringResource(R.string.save)) }
    }

    // Province picker.
    if (pickProvince) {
        // The only button in the dialog is Cancel. A selection is made by tapping a row.
        AlertDialog(
            onDismissRequest = { pickProvince = false },
            confirmButton = { TextButton(onClick = { pickProvince = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.province)) },
            text = {
                Column(Modifier.height(420.dp).verticalScroll(rememberScrollState())) {
                    provinces.forEach { p ->
                        val sel = provinceId == p.id
                        // Tapping a row sets the province, clears districtId because the old
                        // district belonged to the previous province, and closes the dialog. The
                        // provinceId change then restarts the district effect.
                        Text(
                            p.name,
                            modifier = Modifier.fillMaxWidth()
                                .clickable { provinceId = p.id; districtId = null; pickProvince = false }
                                .padding(vertical = 12.dp),
                            color = if (sel) brand else Color.Unspecified,
                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                        )
                    }
                }
            },
        )
    }
}

/**
 * Phone verification: a code by SMS and, where offered, a callback request.
 */
@Composable
fun PhoneVerifyScreen(vm: AppViewModel, onDone: () -> Unit) {
    val user by vm.user.collectAsState()
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    // Each holder is kept next to its delegate so the MutableState object itself can be handed to
    // the suspend helpers, which write to it directly.
    val codeState = remember { mutableStateOf("") }; var code by codeState
    // codeSent is only read here. It is written by sendPhoneCode through codeSentState.
    val codeSentState = remember { mutableStateOf(false) }; val codeSent by codeSentState
    val loadingState = remember { mutableStateOf(false) }; var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }; var error by errorState

    // Setting loading before the launch disables both the send and verify buttons at once, before
    // the helper runs.
    fun sendCode() {
        loading = true; error = null
        // On success the code field takes the dev code, if the server sent one.
        scope.launch { sendPhoneCode(vm, codeSentState, codeState, genericError, errorState, loadingState) }
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Keep the phone number left-to-right inside the sentence.
        Text(stringResource(R.string.verify_phone_hint, Dates.ltr(user?.phone ?: "")),
            color = muted, fontSize = 14.sp)

        Button(
            onClick = { sendCode() },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loading,
            colors = ButtonDefaults.buttonColors(containerColor = brand),
        ) { Text(stringResource(if (codeSent) R.string.send_again else R.string.send_code)) }

        // The code entry and the verify button appear only after a send has succeeded, and after
        // that the send button reads "send again".
        if (codeSent) {
            Text(stringResource(R.string.code_sent), color = muted, fontSize = 14.sp)
            // Input is reduced to digits and capped at 8, so "12a3-456789" becomes "12345678".
            OutlinedTextField(
                value = code,
                onValueChange = { code = it.filter { c -> c.isDigit() }.take(8) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.code)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
            )
            // Verification is enabled from 4 digits, so any code of 4 to 8 digits can be
            // submitted.
            Button(
                onClick = {
                    loading = true; error = null
                    scope.launch { verifyPhone(vm, codeState, onDone, genericError, errorState, loadingState) }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading && code.length >= 4,
                colors = ButtonDefaults.buttonColors(containerColor = success),
            ) { Text(stringResource(R.string.verify)) }
        }

        // Callback option, shown only when the backend offers it.
        user?.takeIf { it.phoneCallAvailable }?.let { u ->
            HorizontalDivider(color = line)
            // Once the user record shows a call was requested, the request button is replaced by a
            // confirmation line. The change comes from user, not from local state.
            if (u.phoneCallRequested) {
                Text(stringResource(R.string.call_requested), color = success, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold)
            } else {
                Text(stringResource(R.string.no_sms_hint), color = muted, fontSize = 14.sp)
                // This shares loading with the SMS buttons, so the call request and code sending
                // cannot run at the same time.
                OutlinedButton(
                    onClick = {
                        loading = true; error = null
                        scope.launch { requestPhoneCall(vm, genericError, errorState, loadingState) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading,
                ) { Text(stringResource(R.string.request_call)) }
            }
        }

        // A single error line serves all three actions, and each new tap clears it first.
        ErrorText(error)
    }
}

/**
 * Reset the password with a code sent to the user's phone.
 */
@Composable
fun ForgotPasswordScreen(vm: AppViewModel, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    val loadError = stringResource(R.string.error_generic)
    // As on the phone screen, the holders are passed to forgotPasswordSend and
    // forgotPasswordReset, which update them directly.
    val phoneState = remember { mutableStateOf("") }; var phone by phoneState
    val codeState = remember { mutableStateOf("") }; var code by codeState
    val passwordState = remember { mutableStateOf("") }; var password by passwordState
    val codeSentState = remember { mutableStateOf(false) }; val codeSent by codeSentState
    val loadingState = remember { mutableStateOf(false) }; var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }; var error by errorState
    val resetMessageState = remember { mutableStateOf<String?>(null) }; val resetMessage by resetMessageState

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.forgot_password), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.forgot_hint), color = muted, fontSize = 14.sp)

        // The phone number is capped at 25 characters and locked once a code is sent, so the reset
        // uses the same number the code went to.
        OutlinedTextField(
            value = phone, onValueChange = { phone = it.take(25) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !codeSent,
            label = { Text(stringResource(R.string.phone)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
        )
        // codeSent splits the screen into two phases. Nothing on this screen sets it back, so once
        // a code is sent the first phase does not return.
        if (!codeSent) {
            // Sending needs at least 6 characters in the phone field. Only the length is checked
            // here.
            Button(
                onClick = {
                    loading = true; error = null
                    // Success switches to the code and new-password form, the code field holding the
                    // dev code if the server sent one.
                    scope.launch { forgotPasswordSend(vm, phoneState, codeSentState, codeState, loadError, errorState, loadingState) }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !loading && phone.length >= 6,
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) { Text(stringResource(R.string.send_code)) }
        } else {
            Text(stringResource(R.string.code_sent), color = muted, fontSize = 14.sp)
            OutlinedTextField(
                value = code, onValueChange = { code = it.filter { c -> c.isDigit() }.take(8) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.code)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
            )
            // The password is taken unfiltered and is only masked on screen.
            OutlinedTextField(
                value = password, onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.new_password)) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
            // Reset needs a code of at least 4 digits and a password of at least 8 characters. For
            // example, a 4-digit code with a 7-character password leaves the button disabled.
            Button(
                onClick = {
                    loading = true; error = null
                    scope.launch { forgotPasswordReset(vm, phoneState, codeState, passwordState, resetMessageState, loadError, errorState, loadingState) }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !loading && code.length >= 4 && password.length >= 8,
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) { Text(stringResource(R.string.set_new_password)) }
        }

        ErrorText(error)
        // resetMessage is set by forgotPasswordReset. Once it is non-null, the message and a Done
        // button calling onDone appear below the still-visible form.
        resetMessage?.let { done ->
            Text(done, color = success, fontWeight = FontWeight.SemiBold)
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.done_ok)) }
        }
    }
}
