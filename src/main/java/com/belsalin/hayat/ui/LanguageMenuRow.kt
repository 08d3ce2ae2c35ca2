/*
 * Wraps MenuRow for the language entry, passing the outlined language icon, the language string
 * resource and the onLanguage callback taken at construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

private class LanguageMenuRow(
    private val onLanguage: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        MenuRow(Icons.Outlined.Language, stringResource(R.string.language), onLanguage)
    }

}
