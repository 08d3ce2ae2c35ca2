/*
 * Draws one menu row with a work icon and the work label. A tap calls the injected openWork
 * callback, so navigation stays with the caller.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Work
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class WorkMenuItem(
    private val openWork: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MenuRow(Icons.Outlined.Work, stringResource(R.string.work), onClick = openWork)
    }

}
