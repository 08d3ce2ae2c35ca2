/*
 * Lazy-list item that passes the error state's text to ErrorText and recomposes when that state
 * changes.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ErrorTextItem(
    error: MutableState<String>,
) {
    ErrorText(error.value)
}
