/*
 * Signs in with login and password through the repository, calls onSignedIn on success and hands
 * any failure to loginFail with both messages.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

private suspend fun loginSignIn(
    vm: AppViewModel,
    login: MutableState<String>,
    password: MutableState<String>,
    onSignedIn: () -> Unit,
    networkError: String,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>
) {
    vm.repo.login(login.value, password.value)
        .onSuccess { onSignedIn() }
        .onFailure { loginFail(networkError, genericError, error, it) }
    // Runs after both result handlers, so busy is cleared on success and on failure alike.
    busy.value = false
}
