/*
 * Lazy-list row linking to province-admin history, handing WorkRow a history icon and a localized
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
internal fun LazyItemScope.WorkScreenHistoryProvinceAdmins(openHistory: (String) -> Unit) {
    val icon = Icons.Outlined.History
    val title = stringResource(R.string.history_province_admins)
    // The fixed key separates this row from the institution history row, which shares the same
    // openHistory callback.
    val onClick = {
        openHistory("province_admins")
    }
    WorkRow(icon, title, onClick)
}
