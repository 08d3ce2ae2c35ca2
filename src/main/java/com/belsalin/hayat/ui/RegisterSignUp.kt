/*
 * Registers an account through the repository from four form fields, calls onSignedIn on success,
 * otherwise sets an error message, then clears busy.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.toAppError

private suspend fun registerSignUp(
    vm: AppViewModel,
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    onSignedIn: () -> Unit,
    networkError: String,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>
) {
    vm.repo.register(
        name.value,
        phone.value,
        email.value,
        password.value
    )
        .onSuccess { onSignedIn() }
        .onFailure { t ->
            val e = t.toAppError()
            // Network failures always show networkError; other failures show the error's
            // userMessage, or genericError when that is null.
            error.value = if (e.isNetwork) networkError else e.userMessage ?: genericError
        }
    busy.value = false
}
