/*
 * Draws the urgent-needs section heading in a lazy list, with a see-all label whose action is the
 * openRequests callback passed in. Both labels come from string resources, so they follow the
 * app's resource locale rather than any language argument.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class HomeScreenUrgentTitle(private val openRequests: () -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this item
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                799996259,
                changed,
                -1,
                "com.belsalin.hayat.ui.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreens.kt:134)",
            )
        }
        // openRequests is passed straight through unwrapped, so the caller alone decides what
        // see-all opens.
        SectionTitle(
            stringResource(R.string.urgent_needs),
            stringResource(R.string.see_all),
            openRequests,
            composer,
            0,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
