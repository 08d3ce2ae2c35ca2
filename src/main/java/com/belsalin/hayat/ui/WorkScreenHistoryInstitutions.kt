/*
 * Lazy-list row linking to institution history, handing WorkRow a history icon and a localized
 * title.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.WorkScreenHistoryInstitutions(openHistory: (String) -> Unit) {
    val icon = Icons.Outlined.History
    val title = stringResource(R.string.history_institutions)
    // The fixed key separates this row from the province-admin history row, which shares the same
    // openHistory callback.
    val onClick = {
        openHistory("institutions")
    }
    WorkRow(icon, title, onClick)
}
