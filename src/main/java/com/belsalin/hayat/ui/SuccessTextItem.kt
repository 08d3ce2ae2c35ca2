/*
 * Draws a string as semi-bold text in the theme's success color inside a lazy list item, offered
 * both as a class holding the string and as an extension function taking it directly.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.ui.theme.success

/** Semi-bold text in the success color. */
internal class SuccessTextItem(
    private val n: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(n, color = success, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun LazyItemScope.SuccessTextItem(
    n: String,
) {
    Text(n, color = success, fontWeight = FontWeight.SemiBold)
}
