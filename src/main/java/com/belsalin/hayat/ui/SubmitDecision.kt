package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.ProvinceAdminApplication

/**
 * Applies an approve/reject decision with the reviewer note. On success the list is bumped
 * to refetch; on failure the error message (or [genericError]) is shown instead. The pending
 * decision is cleared either way.
 */
internal suspend fun submitDecision(
    model: AppViewModel, application: ProvinceAdminApplication, approve: Boolean,
    note: String?, reload: MutableIntState, genericError: String,
    error: MutableState<String?>, deciding: MutableState<Pair<ProvinceAdminApplication, Boolean>?>
) {
    // Bumping the counter by one signals the list to refetch.
    model.repo.decideApplication(application.id, if (approve) "approve" else "reject", note)
        .onSuccess { reload.intValue += 1 }
        .onFailure { error.value = it.message ?: genericError }
    // Cleared after success and failure alike, so no decision stays pending.
    deciding.value = null
}
