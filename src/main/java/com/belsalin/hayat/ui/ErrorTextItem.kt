/*
 * Shows the current error string in a lazy list item, through a class over non-null state or an
 * extension over nullable state; both hand the value to ErrorText.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Error message block. */
internal class ErrorTextItem(
    private val error: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ErrorText(error.value)
    }
}

@Composable
internal fun LazyItemScope.ErrorTextItem(
    error: MutableState<String?>,
) {
    ErrorText(error.value)
}
