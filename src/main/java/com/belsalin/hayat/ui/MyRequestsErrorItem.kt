/*
 * Shows the current error message as a lazy list item, reading error.value during composition so a
 * new message recomposes it.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MyRequestsErrorItem(
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = ErrorText(error.value)
}
