/*
 * Asks the repository to revoke a user's phone with a reason. On success it increments the reload
 * counter, and on failure it stores the error message or genericError. It then clears revoking.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminUser

internal suspend fun revokePhone(
    vm: AppViewModel,
    user: AdminUser,
    reason: String,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    revoking: MutableState<AdminUser?>,
) {
    vm.repo.revokeUserPhone(user.id, reason)
        .onSuccess {
            reload.intValue = reload.intValue + 1
        }.onFailure {
            error.value = it.message ?: genericError
        }
    revoking.value = null
}
