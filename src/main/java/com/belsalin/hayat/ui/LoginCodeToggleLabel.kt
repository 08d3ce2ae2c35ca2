/*
 * Shows the label for the login mode toggle, naming the mode the user would switch to: password
 * sign-in while code sign-in is on, code sign-in otherwise.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.brand

@Composable
private fun RowScope.LoginCodeToggleLabel(useCode: MutableState<Boolean>) {
    // Reading useCode.value here means the label recomposes whenever the toggle state flips.
    Text(
        stringResource(
            if (useCode.value) R.string.sign_in_with_password
            else R.string.sign_in_with_code
        ),
        color = brand
    )
}
