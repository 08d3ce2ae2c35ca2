/*
 * Renders one lazy-list entry with the message_wait string resource formatted with the options'
 * waitMinutes, in the brand color and semi-bold.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.ui.theme.brand

internal class DonorMessageWaitItem(o: DonorMessageOptions) {
    private val o: DonorMessageOptions

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // waitMinutes is read at each composition and passed as the format argument of the
        // resource string.
        Text(stringResource(R.string.message_wait, o.waitMinutes), color = brand, fontWeight = FontWeight.SemiBold)
    }

    init {
        this.o = o
    }
}
