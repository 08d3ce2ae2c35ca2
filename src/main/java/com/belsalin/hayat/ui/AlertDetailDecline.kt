/*
 * Sends a decline response for one alert through the view model's repository, then writes the
 * outcome into the caller's Compose state: the returned alert and thanks text on success, an error
 * message on failure.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.Alert

/**
 * Declines the alert and updates the screen state with the outcome.
 */
internal suspend fun alertDetailDecline(
    vm: AppViewModel,
    id: Int,
    thanksDecline: String,
    alertState: MutableState<Alert>,
    messageState: MutableState<String>,
    genericError: String,
    busyState: MutableState<Boolean>
) {
    // The false flag selects decline; apart from that and the thanks text, the flow matches
    // alertDetailAccept.
    val result = vm.repo.respond(id, false)
    if (result.isSuccess) {
        alertState.value = result.getOrThrow()
        messageState.value = thanksDecline
    }
    val exception = result.exceptionOrNull()
    if (exception != null) {
        messageState.value = exception.message ?: genericError
    }
    // This runs after either branch, so the busy flag is cleared on success and on failure.
    busyState.value = false
}
