/*
 * Renders the full-width submit button for an institution registration form, shown as a lazy list
 * item. The form's fields arrive as caller-owned MutableState holders. A click marks the form
 * busy, clears the error, then launches registerInstitutionSubmit on the given scope with those
 * same holders.
 */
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

/**
 * Only not-busy forms with a name of at least three characters, a province, and non-blank address,
 * phone and licence enable the button. For example, "Al" keeps it disabled and "Ali" does not;
 * type and document are never checked.
 */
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
    // Setting busy before launching disables the button on recomposition, blocking a second
    // concurrent submit.
    Button(
        onClick = {
            // Nothing is submitted until a province has been picked
            val prov = provinceId.value ?: return@Button
            busy.value = true
            error.value = null
            scope.launch {
                // The province is passed as a plain value captured at click time, while the other
                // fields are passed as live state holders.
                registerInstitutionSubmit(vm, ctx, prov, type, name, address, phone, licence, document, onDone, genericError, error, busy)
            }
        },
        enabled = !busy.value && name.value.length >= 3 && provinceId.value != null && address.value.isNotBlank() && phone.value.isNotBlank() && licence.value.isNotBlank(),
        colors = ButtonDefaults.buttonColors(containerColor = brand),
        modifier = Modifier.fillMaxWidth().height(52.dp),
    ) { Text(stringResource(R.string.send_application), fontWeight = FontWeight.SemiBold) }
}
