/*
 * Builds the province-admins history row: WorkRow receives the history icon, the localized label
 * and a lambda that calls openHistory with the fixed key "province_admins".
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R

internal class HistoryProvinceAdminsRow(
    private val openHistory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WorkRow(Icons.Outlined.History, stringResource(R.string.history_province_admins), {
            // The same openHistory callback serves the institutions row, so this string alone
            // selects which history opens.
            openHistory("province_admins")
        })
    }
}
