/*
 * Approves a request through staffVerifyRequest with true and no reason; success calls onChanged,
 * and failure stores its message or genericError.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.BloodRequest

/** Approve the request through staff verification. */
internal suspend fun staffRequestFooterApprove(
    vm: AppViewModel,
    slug: String,
    r: BloodRequest,
    onChanged: () -> Unit,
    genericError: String,
    error: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    vm.repo.staffVerifyRequest(slug, r.reference, true, null)
        .onSuccess { onChanged() }
        .onFailure { error.value = it.message ?: genericError }
    // Cleared after either outcome, success or failure alike.
    busy.value = false
}
