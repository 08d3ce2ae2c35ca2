/*
 * Draws one selectable chip per filter key in a row that scrolls sideways. The selected chip is
 * derived each time from filter.value, so the row holds no selection state of its own.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.StaffDonor

/**
 * The filter chip row. Tapping a chip updates [filter]
 * and clears [list].
 */
@Composable
internal fun LazyItemScope.FilterChipsRow(
    filter: MutableState<String>,
    list: MutableState<List<StaffDonor>?>,
) {
    // Each pair maps the key stored in filter to the string resource for its label; only the key
    // decides which chip is selected.
    val chips = listOf(
        "needs" to R.string.filter_needs_verification,
        "asked" to R.string.filter_asked_us,
        "all" to R.string.filter_all,
    )
    // horizontalScroll lets the chips scroll sideways rather than being clipped when the screen is
    // too narrow to fit them.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Selection is a plain string comparison, so if filter.value matches none of these keys,
        // no chip shows as selected.
        chips.forEach { (key, labelRes) ->
            FilterChip(
                selected = filter.value == key,
                onClick = {
                    filter.value = key
                    // Drop the loaded rows for the new filter.
                    list.value = null
                },
                label = { Text(stringResource(labelRes)) },
            )
        }
    }
}
