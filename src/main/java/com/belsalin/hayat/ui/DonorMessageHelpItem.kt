/*
 * Renders one lazy-list entry that shows the help text of the given DonorMessageOptions in the
 * muted theme color at 13 sp.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.ui.theme.muted

internal class DonorMessageHelpItem(o: DonorMessageOptions) {
    private val o: DonorMessageOptions

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // The help text is read at each composition, so the entry shows whatever o.help holds at
        // that moment.
        Text(o.help, color = muted, fontSize = 13.sp)
    }

    init {
        this.o = o
    }
}
