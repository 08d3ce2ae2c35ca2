/*
 * Rejects a request through staffVerifyRequest with false plus the entered reason; success calls
 * onChanged, and failure stores its message or genericError.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.BloodRequest

/** Reject the request through staff verification with the entered reason. */
internal suspend fun staffRequestFooterReject(
    vm: AppViewModel,
    slug: String,
    r: BloodRequest,
    reason: String,
    onChanged: () -> Unit,
    genericError: String,
    error: MutableState<String>,
) {
    // This path receives no busy state, so nothing is reset after the call.
    vm.repo.staffVerifyRequest(slug, r.reference, false, reason)
        .onSuccess { onChanged() }
        .onFailure { error.value = it.message ?: genericError }
}
