/*
 * Shows the current value of a shared error state as a lazy list item via ErrorText.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ApplyHubErrorItem(error: MutableState<String?>) {
    ErrorText(error.value)
}
