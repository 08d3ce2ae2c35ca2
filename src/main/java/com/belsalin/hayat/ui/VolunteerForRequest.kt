package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.BloodRequest

/**
 * Volunteers for the request with the given [reference]. On success the created alert is
 * opened; on failure the error message (or [genericError]) is shown. [busy] is cleared
 * either way.
 */
suspend fun volunteerForRequest(
    vm: AppViewModel,
    reference: String,
    openAlert: (alertId: Int) -> Unit,
    genericError: String,
    volunteerError: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    vm.repo.volunteer(reference).fold(
        onSuccess = { openAlert(it.id) },
        onFailure = { volunteerError.value = it.message ?: genericError },
    )
    // Runs after either branch, so the flag is cleared on success and on failure alike, and only
    // after openAlert or the error message has been set.
    busy.value = false
}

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
