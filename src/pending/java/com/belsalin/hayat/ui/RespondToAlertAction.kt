/*
 * Wraps an alert response as a (Boolean) -> Unit: the scope, both states, the view model, the
 * alert and the strings are fixed when it is built, and each call forwards them with the accept
 * flag to respondToAlert.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.Alert
import kotlinx.coroutines.CoroutineScope

internal class RespondToAlertAction(
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val model: AppViewModel,
    private val alert: Alert,
    private val text: String,
    private val secondState: MutableState<*>,
    private val genericError: String,
) : (Boolean) -> Unit {
    /**
     * Parameter order must match respondToAlert exactly.
     */
    override operator fun invoke(accept: Boolean) = respondToAlert(
        scope,
        state,
        model,
        alert,
        text,
        secondState,
        genericError,
        accept
    )
}
