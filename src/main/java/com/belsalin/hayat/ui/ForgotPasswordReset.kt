/*
 * Resets the password through the repository and writes the outcome into the caller's state
 * holders.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/** Canvia la contrasenya amb el codi rebut. */
suspend fun forgotPasswordReset(
    vm: AppViewModel,
    phone: MutableState<String>,
    code: MutableState<String>,
    password: MutableState<String>,
    done: MutableState<String?>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // A failure without a message shows genericError.
    vm.repo.resetPassword(phone.value, code.value, password.value)
        .onSuccess { done.value = it }
        .onFailure { error.value = it.message ?: genericError }
    // Cleared after both success and failure.
    busy.value = false
}
