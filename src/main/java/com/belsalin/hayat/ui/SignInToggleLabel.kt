/*
 * Labels the toggle with the other sign-in method, password while code sign-in is active and code
 * otherwise, in the brand color.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.brand

@Composable
internal fun RowScope.SignInToggleLabel(useCode: Boolean) {
    Text(
        if (useCode) stringResource(R.string.sign_in_with_password)
        else stringResource(R.string.sign_in_with_code),
        color = brand
    )
}
