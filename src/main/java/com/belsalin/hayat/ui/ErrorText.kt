package com.belsalin.hayat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Shows message in the theme's error color at a fixed 13sp; nothing when there is none.
 */
@Composable
fun ErrorText(
    message: String?,
) {
    if (message != null) Text(message, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
}
