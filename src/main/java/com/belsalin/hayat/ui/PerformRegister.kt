/*
 * Registers an account from the four field values and calls onSignedIn on success.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.toAppError

/** ثبت‌نام؛ در صورت خطا، پیام خطای شبکه یا پیام سرور در وضعیت خطا قرار می‌گیرد. */
internal suspend fun performRegister(
    vm: AppViewModel, name: androidx.compose.runtime.MutableState<String>,
    phone: androidx.compose.runtime.MutableState<String>,
    email: androidx.compose.runtime.MutableState<String>,
    password: androidx.compose.runtime.MutableState<String>,
    onSignedIn: () -> Unit,
    networkError: String, genericError: String,
    error: androidx.compose.runtime.MutableState<String?>,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {
    vm.repo.register(name.value, phone.value, email.value, password.value)
        .onSuccess { onSignedIn() }
        .onFailure { e ->
            val app = e.toAppError()
            // A network failure shows networkError; otherwise the error's userMessage is shown, or
            // genericError when that is null.
            error.value = if (app.isNetwork) networkError else (app.userMessage ?: genericError)
        }
    // Busy is cleared after either outcome.
    busy.value = false
}
