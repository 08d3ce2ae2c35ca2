package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.BloodRequest

/**
 * busy is cleared after success or failure; a failure without a message shows genericError.
 */
internal suspend fun volunteerForRequest(
    vm: AppViewModel,
    request: BloodRequest,
    thanks: String,
    message: MutableState<String?>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.volunteer(request.reference)
        .onSuccess {
            message.value = thanks
        }
        .onFailure {
            error.value = it.message ?: genericError
        }
    busy.value = false
}
