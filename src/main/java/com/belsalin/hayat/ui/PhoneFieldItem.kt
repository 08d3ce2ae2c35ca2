/*
 * Renders a single-line, full-width phone field bound to shared state, requesting the phone keypad
 * and writing each edit back into that state.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.belsalin.hayat.R

internal class PhoneFieldItem(
    private val phone: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedTextField(
            value = phone.value,
            onValueChange = remember { { v: String -> phone.value = v.take(20) } },
            label = { Text(stringResource(R.string.phone)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
