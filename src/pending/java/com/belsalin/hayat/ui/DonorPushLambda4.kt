/*
 * Adapts a three-argument callback taking a String, a nullable Int and a String into a call to
 * donorPushSendAction. The eleven values captured at construction are passed first, followed by
 * the three call arguments.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class DonorPushLambda4(private val scope: CoroutineScope, private val model: AppViewModel, private val s: String, private val i: Int, private val s1: String, private val s2: String, private val state: MutableState<*>, private val state1: MutableState<*>, private val state2: MutableIntState, private val s3: String, private val state3: MutableState<*>) : Function3<String, Int?, String, Unit> {
    override fun invoke(p1: String, p2: Int?, p3: String) {
        // p1, p2 and p3 are passed last, after all captured values, in the order they are
        // received.
        donorPushSendAction(scope, model, s, i, s1, s2, state, state1, state2, s3, state3, p1, p2, p3)
    }
}
