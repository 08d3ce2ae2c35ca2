/*
 * Sends a donor verification decision through the repository and writes the outcome into
 * caller-owned Compose state: a status message on success, an error text on failure, and the
 * pending decision cleared either way.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.VerifyDonorBody

internal suspend fun decideDonor(
    model: AppViewModel,
    slug: String,
    donorId: Int,
    kind: String,
    decision: String,
    groupId: Int?,
    note: String,
    doneMessage: String,
    message: MutableState<String?>,
    decide: MutableState<Triple<Int, String, String?>?>,
    reload: MutableIntState,
    genericError: String,
    error: MutableState<String?>,
) {
    model.repo.verifyDonor(slug, donorId, VerifyDonorBody(kind, decision, groupId, note))
        .onSuccess {
            message.value = "${it.status.label} — $doneMessage"
            decide.value = null
            // Incrementing gives the counter a new value, so anything reading it sees a change.
            reload.intValue++
        }
        .onFailure {
            // Uses the supplied generic text when the exception has no message.
            error.value = it.message ?: genericError
            decide.value = null
        }
}
