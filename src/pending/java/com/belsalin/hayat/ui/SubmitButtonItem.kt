package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.brand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.SubmitButtonItem(
    scope: CoroutineScope,
    vm: AppViewModel,
    ctx: Context,
    onDone: () -> Unit,
    genericError: String,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    provinceId: MutableState<Int?>,
    address: MutableState<String>,
    phone: MutableState<String>,
    licence: MutableState<String>,
    error: MutableState<String?>,
    type: MutableState<String>,
    document: MutableState<Uri?>,
) {
    Button(
        onClick = {
            // Nothing is submitted until a province has been picked
            val prov = provinceId.value ?: return@Button
            busy.value = true
            error.value = null
            scope.launch {
                // The picked province id fills both provinceId and cityId; founder is always sent
                // as a dash and isPlace as true.
                val req = mapOf("type" to type.value, "name" to name.value, "address" to address.value, "phone" to phone.value, "founder" to "—",
                                "licenceNumber" to licence.value, "isPlace" to true, "provinceId" to prov, "cityId" to prov)
                // busy is cleared on every response, so the button re-enables whether or not the
                // request succeeded.
                vm.performAction("submitInstitutionRequest", req) { res ->
                    busy.value = false
                    // Any response other than InstitutionRequestSubmitted ends in genericError.
                    val rid = (res as? ActionResponse.InstitutionRequestSubmitted)?.requestId
                    // The document upload is launched separately and not awaited, and its errors
                    // are swallowed, so the toast and onDone follow regardless.
                    if (rid != null) { if (document.value != null) scope.launch { try { vm.api.uploadRequestImages(listOf(ctx.readAbs(document.value!!)), rid) } catch (_: Throwable) {} }
                        vm.sessionToast(ctx.getString(R.string.toast_request_ok)); onDone() } else error.value = genericError
                }
            }
        },
        enabled = !busy.value && name.value.length >= 3 && provinceId.value != null && address.value.isNotBlank() && phone.value.isNotBlank() && licence.value.isNotBlank(),
        colors = ButtonDefaults.buttonColors(containerColor = brand),
        modifier = Modifier.fillMaxWidth().height(52.dp),
    ) { Text(stringResource(R.string.apply_submit), fontWeight = FontWeight.SemiBold) }
}
