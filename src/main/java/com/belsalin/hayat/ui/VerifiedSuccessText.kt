/*
 * Shows a fixed message in bold with the success color as a lazy list item; the text is set at
 * construction and does not change.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.ui.theme.success

private class VerifiedSuccessText(private val text: String) {
    @Composable
    fun LazyItemScope.Content() {
        Text(text, color = success, fontWeight = FontWeight.Bold)
    }
}
