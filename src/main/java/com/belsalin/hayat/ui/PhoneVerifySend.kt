package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/** Genera el codi. No li demanem el número: el backend ja el té. */
suspend fun sendPhoneCode(
    vm: AppViewModel,
    sent: MutableState<Boolean>,
    code: MutableState<String>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.sendPhoneCode()
        .onSuccess {
            sent.value = true
            if (!it.isNullOrBlank()) code.value = it
        }
        .onFailure { error.value = it.message ?: genericError }
    busy.value = false
}
