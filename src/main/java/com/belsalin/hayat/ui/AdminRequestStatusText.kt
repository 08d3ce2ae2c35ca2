package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.ui.theme.success

/** Status text drawn in the success color with semi-bold weight. */
internal class AdminRequestStatusText(private val n: String) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() { Text(n, color = success, fontWeight = FontWeight.SemiBold) }
}
