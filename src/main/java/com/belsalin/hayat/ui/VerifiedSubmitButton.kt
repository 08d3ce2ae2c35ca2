/*
 * Draws the full-width button that asks for a verification, using state holders shared with the
 * surrounding screen. A click sets busy, clears any earlier error and success message, then
 * launches submitVerification on the given coroutine scope and passes it those same holders. The
 * button stays disabled while busy, and also until both a type and an institution are chosen.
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.brand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The holders belong to the screen, not to this class, so every write here is seen by all other
 * readers of the same holders.
 */
private class VerifiedSubmitButton(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val genericError: String,
    private val busy: MutableState<Boolean>,
    private val type: MutableState<String?>,
    private val institutionId: MutableState<Int?>,
    private val error: MutableState<String?>,
    private val done: MutableState<String?>,
    private val reload: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Busy is set before launching, which disables the button at once and keeps a second tap
        // from starting another submission while the first is pending.
        Button(
            onClick = {
                busy.value = true
                error.value = null
                done.value = null
                scope.launch {
                    // genericError arrives as a plain String because this coroutine runs outside
                    // composition, where stringResource cannot be called.
                    submitVerification(vm, type, institutionId, done, reload, genericError, error, busy)
                }
            },
            enabled = !busy.value && type.value != null && institutionId.value != null,
            colors = ButtonDefaults.buttonColors(containerColor = brand),
            shape = RoundedCornerShape(14.dp),
            contentPadding = PaddingValues(vertical = 14.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.ask_verification), fontWeight = FontWeight.Bold)
        }
    }
}
