/*
 * Renders the full-width send button of the donor message form. The button is enabled only when
 * the shared form states allow a send. It reads six MutableStates passed in by its caller and
 * writes only confirm. The send itself is left to code that reacts to confirm becoming true.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.brand

internal class DonorMessageSendButtonItem(busy: MutableState<Boolean>, done: MutableState<String?>, title: MutableState<String>, body: MutableState<String>, recipients: MutableState<Int?>, confirm: MutableState<Boolean>) {
    private val busy: MutableState<Boolean>
    /**
     * This is the only state this item writes; the other five are read only to decide whether the
     * button is enabled.
     */
    private val confirm: MutableState<Boolean>
    private val done: MutableState<String?>
    private val recipients: MutableState<Int?>
    private val title: MutableState<String>
    private val body: MutableState<String>

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        val canSend: Boolean
        // All five checks must pass: not busy, no done message yet, a title and a body that each
        // contain a non-whitespace character, and more than zero recipients. A null recipient
        // count counts as 0, so a null or 0 disables the button, just as a title of only spaces
        // does.
        if (!busy.value && done.value == null && !title.value.isBlank() && !body.value.isBlank() && (recipients.value ?: 0) > 0) {
            canSend = true
        } else {
            canSend = false
        }
        // The click handler is remembered so that one lambda is reused across recompositions. It
        // only sets confirm to true.
        Button(
            onClick = remember { { confirm.value = true } },
            modifier = Modifier.fillMaxWidth(),
            enabled = canSend,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brand),
            contentPadding = PaddingValues(vertical = 14.dp),
            content = { Text(stringResource(R.string.send)) }
        )
    }

    init {
        this.busy = busy
        this.done = done
        this.title = title
        this.body = body
        this.recipients = recipients
        this.confirm = confirm
    }
}
