/*
 * Click handler that puts its offer into the shared recording state, marking it as the one being
 * recorded.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.DonationOffer

internal class RecordingStart(
    private val offer: DonationOffer,
    private val recordingState: MutableState<DonationOffer?>,
) : () -> Unit {
    override fun invoke() {
        recordingState.value = offer
    }
}
