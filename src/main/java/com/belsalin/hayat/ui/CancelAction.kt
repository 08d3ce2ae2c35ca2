package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminRequest

/** Click handler that stages the request with "cancel" as the pending action. */
private class CancelAction(
    private val r: AdminRequest,
    private val pending: MutableState<Pair<AdminRequest, String>?>,
) : () -> Unit {
    /**
     * Overwrites any pending pair, so a later click replaces an earlier one.
     */
    override fun invoke() { pending.value = r to "cancel" }
}
