package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/**
 * Demana una trucada amb el codi. No anem a Home:
 * l'usuari escriu el codi aquí mateix.
 */
suspend fun requestPhoneCall(
    vm: AppViewModel,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.requestPhoneCall().onFailure { error.value = it.message ?: genericError }
    busy.value = false
}
