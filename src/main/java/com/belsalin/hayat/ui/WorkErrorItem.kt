/*
 * Shows the current error message as a lazy-list item; reading error.value during composition
 * makes the item redraw whenever the message changes.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class WorkErrorItem(
    private val error: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ErrorText(error.value)
    }
}
