/*
 * Draws one lazy-list row that gives WorkRow the manage-accounts icon, the localized applications
 * label and the openApplications callback, passed unchanged as the row's click action.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R

internal class ApplicationsRow(
    private val openApplications: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WorkRow(Icons.Outlined.ManageAccounts, stringResource(R.string.pa_applications), openApplications)
    }
}
