/*
 * Composable lazy-list item content that draws the stored string n as semibold text in the theme's
 * success colour, called with the item scope.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.ui.theme.success

internal class OffersTabSuccessText(
    private val n: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(text = n, color = success, fontWeight = FontWeight.SemiBold)
    }
}
