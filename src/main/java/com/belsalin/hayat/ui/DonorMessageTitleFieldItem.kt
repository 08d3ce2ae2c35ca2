/*
 * Renders the single-line title input of the donor message form, bound to a shared title state
 * that it both reads and writes.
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

internal class DonorMessageTitleFieldItem(title: MutableState<String>) {
    private val title: MutableState<String>

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        OutlinedTextField(
            value = title.value,
            onValueChange = remember {
                { it: String ->
                    if (it.length <= 80) {
                        // An edit that would leave the title longer than 80 characters is dropped,
                        // not truncated. A 100-character paste therefore leaves the previous title
                        // unchanged.
                        title.value = it
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.message_title)) },
            singleLine = true
        )
    }

    init {
        this.title = title
    }
}
