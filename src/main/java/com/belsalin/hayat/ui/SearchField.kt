/*
 * Single-line search box bound to query: each keystroke writes the new text straight into query,
 * and the field always shows whatever query holds.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.SearchField(query: MutableState<String>) {
    // The field is controlled by query, so any other write to query.value also replaces the
    // visible text.
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = { Text(stringResource(R.string.search_donors)) },
    )
}
