/*
 * Captures a string and twelve states. When applied to a LazyListScope, it passes them unchanged,
 * in constructor order, together with that scope to donorPushLazyBusy.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class DonorPushLambda7(private val s: String, private val state: MutableState<*>, private val state1: MutableState<*>, private val state2: MutableState<*>, private val state3: MutableState<*>, private val state4: MutableState<*>, private val state5: MutableState<*>, private val state6: State<*>, private val state7: MutableState<*>, private val state8: MutableState<*>, private val state9: MutableState<*>, private val state10: MutableState<*>, private val state11: MutableState<*>) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // state6 is the only read-only State here and all the others are MutableState<*>. Only the
        // position of each argument keeps it in the right parameter.
        donorPushLazyBusy(s, state, state1, state2, state3, state4, state5, state6, state7, state8, state9, state10, state11, lazyListScope)
    }
}
