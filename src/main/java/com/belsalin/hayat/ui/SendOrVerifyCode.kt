/*
 * Runs one step of code sign-in: before a code is sent it requests one and sets codeSent, so the
 * next call verifies the entered code and signs in on success. Failures in either step go to
 * loginFail, and busy is cleared afterwards.
 */
package com.belsalin.hayat.ui

/** ارسال کد یکبار مصرف، یا تأیید آن اگر قبلاً ارسال شده باشد. */
internal suspend fun sendOrVerifyCode(
    vm: AppViewModel, codeSent: androidx.compose.runtime.MutableState<Boolean>,
    login: androidx.compose.runtime.MutableState<String>,
    networkError: String, genericError: String,
    error: androidx.compose.runtime.MutableState<String?>,
    code: androidx.compose.runtime.MutableState<String>,
    onSignedIn: () -> Unit,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {
    if (codeSent.value) {
        vm.repo.verifyCode(login.value, code.value)
            .onSuccess { onSignedIn() }
            .onFailure { loginFail(networkError, genericError, error, it) }
    } else {
        vm.repo.sendCode(login.value)
            .onSuccess { codeSent.value = true }
            .onFailure { loginFail(networkError, genericError, error, it) }
    }
    busy.value = false
}
