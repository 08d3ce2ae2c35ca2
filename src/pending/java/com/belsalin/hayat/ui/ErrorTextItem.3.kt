/*
 * Shows the current value of the shared error holder through ErrorText as a lazy list item,
 * recomposing when that value changes.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ErrorTextItem(private val error: MutableState<String?>) {
    @Composable
    fun LazyItemScope.Content() {
        ErrorText(error.value)
    }
}
