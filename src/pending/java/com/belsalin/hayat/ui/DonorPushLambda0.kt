/*
 * Bundles several states, a callback, a coroutine scope, the AppViewModel and two strings into a
 * function with a LazyListScope receiver. Each call forwards every captured value, in constructor
 * order, plus the receiving scope to donorPushLazyList.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class DonorPushLambda0(private val state: MutableState<*>, private val function: () -> Unit, private val state1: MutableState<*>, private val state2: MutableState<*>, private val state3: MutableState<*>, private val state4: MutableState<*>, private val state5: MutableState<*>, private val state6: MutableState<*>, private val state7: MutableIntState, private val state8: MutableIntState, private val scope: CoroutineScope, private val model: AppViewModel, private val s: String, private val s1: String) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // The argument order must match donorPushLazyList exactly. Many parameters share the type
        // MutableState<*>, so a swap would still compile.
        donorPushLazyList(state, function, state1, state2, state3, state4, state5, state6, state7, state8, scope, model, s, s1, lazyListScope)
    }
}
