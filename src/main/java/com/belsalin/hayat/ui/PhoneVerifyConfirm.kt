/*
 * Checks the entered code through the repository, reporting the outcome to the caller.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/** Confirma el codi. Si encerta, crida onDone. */
suspend fun verifyPhone(
    vm: AppViewModel,
    code: MutableState<String>,
    onDone: () -> Unit,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // Failures without a message show genericError.
    vm.repo.verifyPhone(code.value)
        .onSuccess { onDone() }
        .onFailure { error.value = it.message ?: genericError }
    // Cleared whichever branch ran.
    busy.value = false
}
