/*
 * Draws one menu row with a verified-user icon and the get-verified label. A tap calls the
 * injected openGetVerified callback, so navigation stays with the caller.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class GetVerifiedMenuItem(
    private val openGetVerified: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MenuRow(Icons.Outlined.VerifiedUser, stringResource(R.string.get_verified), onClick = openGetVerified)
    }
}
