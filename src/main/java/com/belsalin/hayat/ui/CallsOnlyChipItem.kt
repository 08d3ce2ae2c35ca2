/*
 * Renders a filter chip in a lazy list item that flips a shared boolean state on each tap; the
 * chip's selected look reads that same state, so it redraws whenever any holder of the state
 * changes it.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

/** Chip that toggles the calls-only filter. */
internal class CallsOnlyChipItem(
    private val callsOnly: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val selected = callsOnly.value
        // The lambda is kept across recompositions and reads the current value at click time, so
        // each tap inverts whatever the state holds then.
        val onClick = remember {
            { callsOnly.value = !callsOnly.value }
        }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { Text(stringResource(R.string.calls_waiting)) },
        )
    }
}
