/*
 * Adds a lazy list row built by WorkRow from an account-management icon and the national admin
 * application text.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.ApplyHubNationalAdminItem(openAdmin: (String) -> Unit) {
    // The action passes the fixed role key "national_admin", so one openAdmin callback can serve
    // several admin rows.
    WorkRow(Icons.Outlined.ManageAccounts, stringResource(R.string.apply_national_admin)) { openAdmin("national_admin") }
}
