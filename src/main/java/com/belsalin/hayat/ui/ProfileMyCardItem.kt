/*
 * Draws the my_card entry of the profile menu as a MenuRow with the Badge icon and a localized
 * label, and calls openCard when the row is clicked.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ProfileMyCardItem(
    private val openCard: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MenuRow(Icons.Outlined.Badge, stringResource(R.string.my_card)) { openCard() }
    }
}
