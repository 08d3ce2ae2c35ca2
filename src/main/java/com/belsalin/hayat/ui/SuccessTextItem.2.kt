package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.belsalin.hayat.ui.theme.success

@Composable
internal fun LazyItemScope.SuccessTextItem(
    n: String,
) {
    // n is shown verbatim in the success colour, even when empty.
    Text(n, color = success, fontWeight = FontWeight.SemiBold)
}
