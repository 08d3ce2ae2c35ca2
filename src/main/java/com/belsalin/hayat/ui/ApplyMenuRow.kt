/*
 * Wraps MenuRow for the apply entry, passing the outlined work icon, the apply_title string
 * resolved during composition and the openApply callback held since construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Work
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ApplyMenuRow(
    private val openApply: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        MenuRow(Icons.Outlined.Work, stringResource(R.string.apply_title), openApply)
    }

}
