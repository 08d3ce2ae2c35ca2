/*
 * Chooses what the donor slot of a lazy list shows: an availability card once the donor has both a
 * blood group and a province, otherwise a prompt card that leads to the donor profile.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.ui.theme.brandSoft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DonorItemContent(
    private val donor: Donor?,
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val lang: String,
    private val openDonorProfile: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null donor makes the safe call yield null, so a non-null blood group also proves donor
        // is non-null for donor.province.
        if (donor?.bloodGroup != null && donor.province != null) {
            // False when availability or status is null, or when the value is any string other
            // than exactly "available".
            val available = donor.availability?.status?.value == "available"
            // Each call launches a new coroutine in scope without waiting, so repeated taps can
            // run several updates at once.
            val setAvailability: (Boolean) -> Unit = remember(scope, vm) { { v: Boolean -> scope.launch { vm.setAvailability(v) } } }
            // Confirming tells the server the donor is still available.
            val confirmAvailability: () -> Unit = remember(scope, vm) { { scope.launch { vm.refreshAvailability() } } }
            AvailabilityCard(available, setAvailability, confirmAvailability, donor.eligibleAfter, lang)
        } else {
            Card(colors = CardDefaults.cardColors(containerColor = brandSoft)) {
                DonorPromptContent(openDonorProfile)
            }
        }
    }
}
