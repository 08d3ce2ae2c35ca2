/*
 * Draws the language entry of the profile menu as a MenuRow with the Language icon and a localized
 * label, and calls the onLanguage callback its owner supplies on each click.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class ProfileLanguageItem(
    private val onLanguage: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MenuRow(Icons.Outlined.Language, stringResource(R.string.language)) { onLanguage() }
    }
}
