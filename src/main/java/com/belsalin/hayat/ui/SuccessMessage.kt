/*
 * Shows m as semibold text in the theme's success color.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.belsalin.hayat.ui.theme.success

/** Inline success row. */
@Composable
internal fun LazyItemScope.SuccessMessage(m: String) {
    // No modifier is passed, so the surrounding item sets its size and placement.
    Text(
        m,
        color = success,
        fontWeight = FontWeight.SemiBold,
    )
}
