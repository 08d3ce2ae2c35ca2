/*
 * Adds a lazy list row built by WorkRow from an institution icon and the province admin
 * application text.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.ApplyHubProvinceAdminItem(openAdmin: (String) -> Unit) {
    // The action passes the fixed role key "province_admin" to the same kind of openAdmin callback
    // the national admin row uses.
    WorkRow(Icons.Outlined.AccountBalance, stringResource(R.string.apply_province_admin)) { openAdmin("province_admin") }
}
