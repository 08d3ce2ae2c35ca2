/*
 * Sends an accept or decline reply for one alert through the view model's repository, then reports
 * the result in Compose state that the caller shares and reads.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.Alert

private class AlertResponse(
    private val vm: AppViewModel,
    private val a: Alert,
    private val accept: Boolean,
    private val thanks: String,
    private val message: MutableState<String?>,
    private val genericError: String,
    private val busy: MutableState<Boolean>,
) {
    suspend fun respond() {
        vm.repo.respond(a.id, accept).onSuccess {
            if (accept) {
                message.value = thanks
            }
        }.onFailure {
            message.value = it.message ?: genericError
        }
        // This runs after both success and failure, so the caller's busy flag is released either
        // way. A successful decline leaves the message unchanged.
        busy.value = false
    }

}
