/*
 * Signs in with the entered login and password, calling onSignedIn on success or passing the
 * failure and both message strings to loginFail, then clears busy in either case.
 */
package com.belsalin.hayat.ui

/** ورود با رمز عبور. */
internal suspend fun performLogin(
    vm: AppViewModel, login: androidx.compose.runtime.MutableState<String>,
    password: androidx.compose.runtime.MutableState<String>, onSignedIn: () -> Unit,
    networkError: String, genericError: String,
    error: androidx.compose.runtime.MutableState<String?>,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {
    vm.repo.login(login.value, password.value)
        .onSuccess { onSignedIn() }
        .onFailure { loginFail(networkError, genericError, error, it) }
    busy.value = false
}
