/*
 * Lazy-list row showing error.value; reading the state here recomposes the row whenever it
 * changes.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.WorkScreenErrorText(error: MutableState<String?>) {
    ErrorText(error.value)
}
