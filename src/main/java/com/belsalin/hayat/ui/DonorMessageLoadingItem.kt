/*
 * Renders one lazy-list entry that shows Loading while the shared error state is null and switches
 * to ErrorText once an error string is set.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DonorMessageLoadingItem(error: MutableState<String?>) {
    private val error: MutableState<String?>

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        if (error.value == null) {
            Loading()
        } else {
            ErrorText(error.value)
        }
    }

    init {
        this.error = error
    }
}
