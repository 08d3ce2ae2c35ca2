/*
 * Draws the sign-out entry of the profile menu; a click does not sign out here but sets the shared
 * confirmSignOutState flag to true and leaves the owner of that state to act on it.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ProfileSignOutItem(
    private val confirmSignOutState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MenuRow(Icons.Outlined.Logout, stringResource(R.string.sign_out)) {
            confirmSignOutState.value = true
        }
    }
}
