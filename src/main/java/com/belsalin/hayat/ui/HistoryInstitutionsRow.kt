/*
 * Builds the institutions history row: WorkRow receives the history icon, the localized label and
 * a lambda that calls openHistory with the fixed key "institutions".
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R

internal class HistoryInstitutionsRow(
    private val openHistory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WorkRow(Icons.Outlined.History, stringResource(R.string.history_institutions), {
            // This fixed key is the only thing separating this row's click from the
            // province-admins history row.
            openHistory("institutions")
        })
    }
}
