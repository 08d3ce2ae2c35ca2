package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * List item that shows message in the theme's error color at a fixed 13sp.
 */
private class ErrorText(
    private val message: String,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
    }

}
