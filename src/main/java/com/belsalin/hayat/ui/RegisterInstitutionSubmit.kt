/*
 * Submits the institution registration through the view model's repository with trimmed text
 * fields, then calls onDone on success or puts the failure message, or genericError when it has
 * none, into the error state.
 */
package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun registerInstitutionSubmit(
    vm: AppViewModel,
    context: Context,
    kind: Int,
    type: MutableState<String>,
    name: MutableState<String>,
    address: MutableState<String>,
    phone: MutableState<String>,
    licence: MutableState<String>,
    document: MutableState<Uri?>,
    onDone: () -> Unit,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.registerInstitution(
        context, type.value, name.value.trim(),
        kind, address.value.trim(),
        phone.value.trim(),
        licence.value.trim(),
        document.value,
    ).onSuccess { onDone() }
        .onFailure { error.value = it.message ?: genericError }
    // Runs after whichever handler fired, so the busy flag is cleared on both success and failure.
    busy.value = false
}
