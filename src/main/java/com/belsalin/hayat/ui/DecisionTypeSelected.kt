/*
 * Stores a chosen decision type for an offer's donor in shared state, as donor id, type and blood
 * group together.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.DonationOffer

internal class DecisionTypeSelected(
    private val offer: DonationOffer,
    private val decideState: MutableState<Triple<Int, String, String?>?>,
) : (String) -> Unit {
    override fun invoke(type: String) {
        decideState.value = Triple(offer.donor.id, type, offer.donor.bloodGroup)
    }
}
