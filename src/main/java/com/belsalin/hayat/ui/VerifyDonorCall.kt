/*
 * Suspend call that submits a verification decision for a donor, wrapping the type, decision,
 * optional group id and notes in a VerifyDonorBody.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.VerificationResult
import com.belsalin.hayat.data.api.VerifyDonorBody

internal class VerifyDonorCall(
    private val vm: AppViewModel,
    private val slug: String,
    private val donorId: Int,
    private val type: String,
    private val decision: String,
    private val groupId: Int?,
    private val notes: String,
    private val doneText: String,
    private val noticeState: MutableState<String?>,
) : suspend () -> Result<VerificationResult> {
    /**
     * On success the notice reads the returned status label, a dash, then doneText; the Result is
     * passed back unchanged.
     */
    override suspend fun invoke(): Result<VerificationResult> = vm.repo.verifyDonor(
        slug, donorId,
        VerifyDonorBody(type, decision, groupId, notes)
    ).also { r -> r.onSuccess { d -> noticeState.value = "${d.status.label} — $doneText" } }
}
