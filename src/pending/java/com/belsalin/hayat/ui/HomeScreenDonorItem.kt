/*
 * Draws the donor availability section of a lazy list. With no donor, or no blood group or
 * province, it shows a fixed card in the soft brand colour. Otherwise it shows AvailabilityCard
 * with whether the status value equals "available", the eligibility date and the language. The
 * toggle and refresh handlers each launch a coroutine in the given scope that calls the view
 * model. Each handler is remembered until the scope or model instance changes.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.ui.theme.brandSoft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeScreenDonorItem(
    private val donor: Donor?,
    private val scope: CoroutineScope,
    private val model: AppViewModel,
    private val lang: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Nothing changed since the last composition: skip this item
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1013061073,
                changed,
                -1,
                "com.belsalin.hayat.ui.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreens.kt:114)",
            )
        }
        // A null donor also takes this branch, since the safe call yields null; the else branch
        // relies on that check to use donor as non-null.
        if (donor?.bloodGroup == null || donor.province == null) {
            composer.startReplaceGroup(1495812840)
            // Shown while the donor has no blood group or province yet
            Card(
                colors = CardDefaults.cardColors(containerColor = brandSoft),
                content = `ComposableSingletons$MainScreensKt`.INSTANCE.`getLambda_2$app_release`(),
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(1496366655)
            // Any status other than exactly "available", including a missing availability or
            // status, counts as not confirmed.
            val confirmed = donor.availability?.status?.value == "available"
            composer.startReplaceGroup(-1060103646)
            // changedInstance compares by identity, so a new scope or model object rebuilds the
            // handler.
            val toggleChanged = composer.changedInstance(scope) or composer.changedInstance(model)
            var toggleValue = composer.rememberedValue()
            if (toggleChanged || toggleValue == Composer.Companion.Empty) {
                // The handler returns at once without waiting for updateAvailability, which runs
                // in the launched coroutine.
                toggleValue = { isAvailable: Boolean ->
                    scope.launch { model.updateAvailability(isAvailable) }
                    Unit
                }
                composer.updateRememberedValue(toggleValue)
            }
            val onToggle = toggleValue as (Boolean) -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1060100674)
            // Kept in its own group so the two remembered handlers occupy separate slots and are
            // not mixed up.
            val refreshChanged = composer.changedInstance(scope) or composer.changedInstance(model)
            var refreshValue = composer.rememberedValue()
            if (refreshChanged || refreshValue == Composer.Companion.Empty) {
                refreshValue = {
                    scope.launch { model.refreshAvailability() }
                    Unit
                }
                composer.updateRememberedValue(refreshValue)
            }
            val onRefresh = refreshValue as () -> Unit
            composer.endReplaceGroup()
            AvailabilityCard(confirmed, onToggle, onRefresh, donor.eligibleAfter, this.lang, composer, 0)
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
