/*
 * Replaces both message states in a single call.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/** Sets the notice and error messages. */
internal class NoticeAndErrorHandler(
    private val noticeState: MutableState<String?>,
    private val errorState: MutableState<String?>,
) : (String?, String?) -> Unit {
    /**
     * A null argument clears that message; neither state is ever left unchanged.
     */
    override fun invoke(notice: String?, error: String?) { noticeState.value = notice; errorState.value = error }
}
