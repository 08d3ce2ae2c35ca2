/*
 * Runs the toggle as a coroutine in the given scope; success increments the reload counter, and
 * failure writes an error message.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Toggles whether a request's alerts are paused, then bumps the reload counter. */
internal class PauseAlertsAction(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val r: AdminRequest,
    private val reloadState: MutableIntState,
    private val genericError: String,
    private val errorState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Returns at once, and the states change later.
        scope.launch {
            // Sends the inverse of r's value, so alertsPaused=true sends false; a failure without
            // a message falls back to genericError.
            vm.repo.pauseAlerts(r.reference, !r.alertsPaused)
                .onSuccess { reloadState.value = reloadState.value + 1 }
                .onFailure { errorState.value = it.message ?: genericError }
        }
    }
}
