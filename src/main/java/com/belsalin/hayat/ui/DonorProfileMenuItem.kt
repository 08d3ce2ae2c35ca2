/*
 * Draws one menu row with a blood-type icon and the donor profile label. A tap calls the injected
 * openDonorProfile callback, so the caller decides where to navigate.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bloodtype
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class DonorProfileMenuItem(
    private val openDonorProfile: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MenuRow(Icons.Outlined.Bloodtype, stringResource(R.string.donor_profile), onClick = openDonorProfile)
    }
}
