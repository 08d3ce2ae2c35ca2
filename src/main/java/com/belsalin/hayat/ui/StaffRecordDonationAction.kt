/*
 * A callback that hands act a suspend block recording the donor's donation against this match.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.StaffMatch

internal class StaffRecordDonationAction(
    private val act: (suspend () -> Result<*>) -> Unit,
    private val vm: AppViewModel,
    private val slug: String,
    private val match: StaffMatch,
    private val recordedMsg: String,
    private val notice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        act {
            val r = vm.repo.recordDonation(slug, match.donorProfileId, match.id)
            // The notice is set only on success, so a failure leaves it unchanged.
            r.onSuccess { notice.value = recordedMsg }
            // Returning r lets act receive the Result, whether it succeeded or failed.
            r
        }
    }
}
