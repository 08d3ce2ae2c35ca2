/*
 * Renders a single-line, full-width licence-number text field whose value and edits both go
 * through the shared licence state.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class LicenceFieldItem(
    private val licence: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedTextField(
            value = licence.value,
            onValueChange = remember { { v: String -> licence.value = v.take(80) } },
            label = { Text(stringResource(R.string.license_number)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
