package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Inline error row when a fetch fails. */
@Composable
internal fun LazyItemScope.ErrorItem(error: MutableState<String?>) {
    // Passes the current value through, which may be null.
    ErrorText(error.value)
}
