/*
 * Sends one status change for an institution through the repository. On success it bumps a reload
 * counter, and on failure it stores an error message.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.NextStatus

/** Applies one review decision and requests a reload of the list. */
internal suspend fun changeInstitutionStatus(
    vm: AppViewModel,
    institution: AdminInstitution,
    status: NextStatus,
    reason: String,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    pending: MutableState<Pair<AdminInstitution, NextStatus>?>,
) {
    vm.repo.setInstitutionStatus(institution.slug, status.value, reason)
        .onSuccess { reload.intValue++ }
        .onFailure { error.value = it.message ?: genericError }
    // Cleared after both success and failure, so the decision does not stay pending once the call
    // returns.
    pending.value = null
}
