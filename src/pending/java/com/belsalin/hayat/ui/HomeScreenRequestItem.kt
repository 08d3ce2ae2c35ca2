/*
 * Draws one blood request row in a lazy list by taking the request at the given index and passing
 * it, with the language, to RequestCard. Its click action is a HomeScreenOpenRequest holding the
 * callback and the request. That action is remembered until either of them changes, and a click
 * hands the request's reference to the callback.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belsalin.hayat.data.api.BloodRequest

class HomeScreenRequestItem(
    private val items: List<BloodRequest>,
    private val lang: String,
    private val openRequest: (String) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(itemsIndexed: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Mark the scope and index as changed or unchanged unless the caller already knows
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(itemsIndexed)) 4 else 2) or changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // When the flags computed above show no change and the composer is skipping, the earlier
        // output is kept.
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
        val request = this.items[index]
        composer.startReplaceGroup(1497148259)
        composer.startReplaceGroup(-1060082901)
        val clickChanged = composer.changed(this.openRequest) or composer.changed(request)
        var clickValue = composer.rememberedValue()
        // Empty means the slot was never written, so a handler is always created on first
        // composition; equality checks on openRequest and request decide later rebuilds.
        if (clickChanged || clickValue == Composer.Companion.Empty) {
            clickValue = HomeScreenOpenRequest(this.openRequest, request)
            composer.updateRememberedValue(clickValue)
        }
        composer.endReplaceGroup()
        RequestCard(request, this.lang, clickValue as () -> Unit, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
