/*
 * Draws the profile menu entry for the account page on the web; a click hands the held Context and
 * a fixed account address to openUrl.
 */
package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Public
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ProfileWebItem(
    private val ctx: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MenuRow(Icons.Outlined.Public, stringResource(R.string.more_on_web)) {
            openUrl(ctx, "https://app.example/account")
        }
    }
}
