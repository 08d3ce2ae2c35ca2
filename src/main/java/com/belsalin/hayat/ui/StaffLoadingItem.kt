package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Spinner shown while there is no error to display. */
internal class StaffLoadingItem(private val error: MutableState<String?>) {

    @Composable    operator fun invoke(scope: LazyItemScope) {
        // Once error is non-null, the spinner goes and this item draws nothing.
        if (error.value == null) Loading()
    }
}
