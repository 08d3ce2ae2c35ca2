/*
 * Renders one lazy-list entry: the string given at construction, drawn in bold in the theme's
 * success color.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.ui.theme.success

internal class DonorMessageDoneItem(d: String) {
    /**
     * Set once in init and never reassigned, so this entry's text stays the same for its lifetime.
     */
    private val d: String

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Text(d, color = success, fontWeight = FontWeight.Bold)
    }

    init {
        this.d = d
    }
}
