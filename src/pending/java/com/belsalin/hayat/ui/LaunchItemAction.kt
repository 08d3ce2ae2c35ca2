/*
 * Wraps a call to launchItemAction and its eight captured arguments as a plain no-argument
 * callback, such as an item's click handler.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LaunchItemAction(
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val model: AppViewModel,
    private val id: Int,
    private val text: String,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val genericError: String,
) : () -> Unit {
    /**
     * Each invocation forwards the stored values in constructor order.
     */
    override operator fun invoke() = launchItemAction(
        scope, state, model, id, text, secondState, thirdState, genericError
    )
}
