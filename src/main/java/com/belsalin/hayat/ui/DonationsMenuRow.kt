/*
 * Wraps MenuRow for the donations entry, passing the outlined blood-type icon, the donations_title
 * string resolved during composition and the openDonations callback held since construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bloodtype
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

private class DonationsMenuRow(
    private val openDonations: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        MenuRow(Icons.Outlined.Bloodtype, stringResource(R.string.donations_title), openDonations)
    }

}
