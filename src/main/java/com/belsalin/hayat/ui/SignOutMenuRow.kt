/*
 * Sign-out menu row that does not sign out by itself but raises a shared confirmation flag.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

private class SignOutMenuRow(
    private val confirmSignOut: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The click only sets confirmSignOut to true, and this row never sets it back, so the
        // holder of that state decides what follows.
        MenuRow(
            Icons.Outlined.Logout,
            stringResource(R.string.sign_out)
        ) { confirmSignOut.value = true }
    }

}
