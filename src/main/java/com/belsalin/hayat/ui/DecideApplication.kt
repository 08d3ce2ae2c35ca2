/*
 * Sends a decision through the repository. On success it bumps the reload counter, and on failure
 * it stores the failure message or genericError.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.ProvinceAdminApplication

internal suspend fun decideApplication(
    vm: AppViewModel,
    app: ProvinceAdminApplication,
    decision: String,
    note: String?,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
    deciding: MutableState<Pair<ProvinceAdminApplication, String>?>,
) {
    vm.repo.decideApplication(app.id, decision, note).onSuccess {
        reload.intValue = reload.intValue + 1
    }.onFailure { t ->
        error.value = t.message ?: genericError
    }
    // Cleared after both success and failure, so no finished request leaves a decision pending.
    deciding.value = null
}
