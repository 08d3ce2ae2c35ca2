package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Runs [block] and updates the offers tab state: a success bumps [reload], a failure puts the
 * thrown message (or [genericError]) in [error]. [busy] is cleared afterwards in either case.
 */
internal suspend fun runOfferAction(
    block: suspend () -> Result<*>,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    val result = block()
    if (result.isSuccess) {
        // Adding one rather than setting a value gives each success a new count, so anything keyed
        // on reload runs again after repeated successes.
        reload.intValue += 1
    }
    result.exceptionOrNull()?.let { e ->
        error.value = e.message ?: genericError
    }
    busy.value = false
}
