/*
 * Sets a user's suspended flag through the repository with a reason. On success it increments the
 * reload counter, and on failure it stores the error message or genericError.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminUser

internal suspend fun updateUserStatus(
    vm: AppViewModel,
    user: AdminUser,
    suspended: Boolean,
    reason: String,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    pending: MutableState<Pair<AdminUser, Boolean>?>,
) {
    vm.repo.setUserStatus(user.id, suspended, reason)
        .onSuccess { reload.intValue = reload.intValue + 1 }
        .onFailure { error.value = it.message ?: genericError }
    // Clearing pending runs after either outcome, so a failed update still leaves no pending
    // change.
    pending.value = null
}
