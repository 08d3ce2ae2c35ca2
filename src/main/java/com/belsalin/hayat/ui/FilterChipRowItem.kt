/*
 * Lays out one chip per status choice in a horizontal row. Tapping a chip writes its status key to
 * the shared status state and clears the calls-only flag, so the status filter and the calls-only
 * filter act as separate modes. Selection is worked out on each recomposition from both states.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R

/** Row of status filter chips (all / active / suspended). A chip is selected only while the calls-only filter is off. */
internal class FilterChipRowItem(
    private val status: MutableState<String?>,
    private val callsOnly: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A null key stands for no status filter. With status null and callsOnly false, the
            // first chip is selected; with callsOnly true, none of the three is.
            listOf<Pair<String?, Int>>(
                null         to R.string.all_users,
                "active"    to R.string.user_active,
                "suspended" to R.string.user_suspended,
            ).forEach { (s, labelRes) ->
                val selected = status.value == s && !callsOnly.value
                // Keyed on s, so the lambda is rebuilt if the status at this position changes.
                val onClick = remember(s) {
                    {
                        status.value = s
                        // Clearing callsOnly lets the tapped chip appear selected; if callsOnly
                        // stayed true, every chip would stay unselected.
                        callsOnly.value = false
                    }
                }
                FilterChip(
                    selected = selected,
                    onClick = onClick,
                    label = { Text(stringResource(labelRes)) },
                )
            }
        }
    }
}
