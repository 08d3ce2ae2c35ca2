package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

private suspend fun loginSendOrVerify(
    vm: AppViewModel,
    codeSent: MutableState<Boolean>,
    login: MutableState<String>,
    networkError: String,
    genericError: String,
    error: MutableState<String?>,
    code: MutableState<String>,
    onSignedIn: () -> Unit,
    busy: MutableState<Boolean>
) {
    // Once a code has been sent, the same button verifies it instead of sending another.
    val r = if (codeSent.value) {
        vm.repo.verifyCode(login.value, code.value)
            .onSuccess { onSignedIn() }
    } else {
        // A successful send only sets codeSent, so the next press of the same button verifies.
        vm.repo.sendCode(login.value)
            .onSuccess { codeSent.value = true }
    }
    r.onFailure { loginFail(networkError, genericError, error, it) }
    // Cleared after success or failure of either request.
    busy.value = false
}
