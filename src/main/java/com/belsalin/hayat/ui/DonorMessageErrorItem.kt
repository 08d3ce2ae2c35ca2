/*
 * Renders one lazy-list entry that passes the current value of a shared, possibly null error state
 * to ErrorText.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DonorMessageErrorItem(error: MutableState<String?>) {
    private val error: MutableState<String?>

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Reading error.value here makes this entry recompose whenever the shared state changes.
        ErrorText(error.value)
    }

    init {
        this.error = error
    }
}
