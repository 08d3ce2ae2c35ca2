/*
 * Draws one alert row in a lazy list. It picks the alert at the given index and builds a click
 * handler that reports that alert. It then shows the alert in a card with the brand container
 * colour, whose body is a remembered composable lambda built from the alert. The click handler is
 * kept in the composition and rebuilt only when the callback or the alert changes, so
 * recomposition reuses the same lambda. The start and end group calls must stay paired in the
 * order shown.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.ui.theme.brand

class HomeScreenAlertItem(
    private val items: List<Alert>,
    private val openAlert: (Alert) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(itemsIndexed: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Mark the scope and index as changed or unchanged unless the caller already knows
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(itemsIndexed)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // When the flags computed above show no change and the composer is skipping, the previous
        // output is kept and nothing below runs.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        // index must be a valid position in items.
        val alert = this.items[index]
        composer.startReplaceGroup(1494840526)
        composer.startReplaceGroup(-1060158366)
        val clickChanged = composer.changed(this.openAlert) or composer.changed(alert)
        var clickValue = composer.rememberedValue()
        // Empty marks a slot never written, so the first composition always builds the handler;
        // later ones reuse it unless openAlert or alert compares as changed.
        if (clickChanged || clickValue == Composer.Companion.Empty) {
            clickValue = `MainScreensKt$HomeScreen$2$1$1$3$1$1`(this.openAlert, alert)
            composer.updateRememberedValue(clickValue)
        }
        val onClick = clickValue as () -> Unit
        composer.endReplaceGroup()
        Card(
            onClick = onClick,
            colors = CardDefaults.cardColors(containerColor = brand),
            content = rememberComposableLambda(
                1786437021,
                true,
                `MainScreensKt$HomeScreen$2$1$1$3$2`(alert),
            ) as @Composable ColumnScope.() -> Unit,
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
