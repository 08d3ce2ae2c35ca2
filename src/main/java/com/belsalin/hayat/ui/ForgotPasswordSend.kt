package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/** Solicita el codi de restabliment. */
suspend fun forgotPasswordSend(
    vm: AppViewModel,
    phone: MutableState<String>,
    sent: MutableState<Boolean>,
    code: MutableState<String>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.forgotPassword(phone.value)
        .onSuccess {
            sent.value = true
            // Auto-emplenem el camp del codi només si n'ha vingut un.
            if (!it.isNullOrBlank()) code.value = it
        }
        .onFailure { error.value = it.message ?: genericError }
    busy.value = false
}
