package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminRequest

/** Click handler that stages the request with "approve" as the pending action. */
private class ApproveAction(
    private val r: AdminRequest,
    private val pending: MutableState<Pair<AdminRequest, String>?>,
) : () -> Unit {
    /**
     * Overwrites any pair already staged; this only records the choice and never performs the
     * approval.
     */
    override fun invoke() { pending.value = r to "approve" }
}
