/*
 * Draws the donations entry of the profile menu as a MenuRow with the Bloodtype icon and a
 * localized title, and passes each click to the injected openDonations callback.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bloodtype
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ProfileDonationsItem(
    private val openDonations: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MenuRow(Icons.Outlined.Bloodtype, stringResource(R.string.donations_title)) {
            openDonations()
        }
    }
}
