/*
 * Runs a staff action block, bumps the reload counter on success or stores its error message
 * (falling back to genericError), then clears busy.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.runStaffAction(
    block: suspend () -> Result<Unit>,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    block()
        .onSuccess { reload.intValue++ }
        .onFailure { error.value = it.message ?: genericError }
    // busy is reset after either outcome, not only on success.
    busy.value = false
}
