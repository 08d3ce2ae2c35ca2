/*
 * Draws one menu row with a phone icon and the verify-phone label. A tap calls the injected
 * openVerifyPhone callback, so navigation stays with the caller.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class VerifyPhoneMenuItem(
    private val openVerifyPhone: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MenuRow(Icons.Outlined.PhoneAndroid, stringResource(R.string.verify_phone), onClick = openVerifyPhone)
    }
}
