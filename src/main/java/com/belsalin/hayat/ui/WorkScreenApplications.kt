/*
 * Builds the lazy-list row for the applications entry, handing WorkRow an outlined icon, a
 * localized title and the openApplications callback unchanged.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.WorkScreenApplications(openApplications: () -> Unit) {
    WorkRow(
        Icons.Outlined.ManageAccounts,
        stringResource(R.string.pa_applications),
        openApplications
    )
}
