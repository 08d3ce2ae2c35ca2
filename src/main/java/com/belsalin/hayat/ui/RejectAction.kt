package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminRequest

/** Click handler that stages the request with "reject" as the pending action. */
private class RejectAction(
    private val r: AdminRequest,
    private val pending: MutableState<Pair<AdminRequest, String>?>,
) : () -> Unit {
    /**
     * Replaces any earlier staged pair, so only the latest click stays pending.
     */
    override fun invoke() { pending.value = r to "reject" }
}
