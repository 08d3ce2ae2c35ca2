/*
 * Suspend call that records a donation for an offer's donor through the repository and, only on
 * success, posts recordedMsg to the notice state; the Result itself is returned unchanged, so the
 * caller still sees failures.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.DonationOffer

internal class RecordDonationCall(
    private val vm: AppViewModel,
    private val slug: String,
    private val offer: DonationOffer,
    private val recordedMsg: String,
    private val noticeState: MutableState<String?>,
) : suspend () -> Result<Donation?> {
    override suspend fun invoke(): Result<Donation?> = vm.repo.recordDonation(slug, offer.donor.id, offer.id)
        .also { r -> r.onSuccess { noticeState.value = recordedMsg } }
}
