/*
 * Draws a full-width outlined button for closing a staff request, which is disabled while busy
 * holds true.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
internal fun LazyItemScope.StaffRequestButton(act: (suspend () -> Result<*>) -> Unit, vm: AppViewModel, slug: String, reference: String, busy: MutableState<Boolean>) {
    // The click does not run the close itself; it hands a CloseStaffRequest block built from slug
    // and reference to act, which decides how to run it.
    OutlinedButton(
        onClick = {
            act(CloseStaffRequest(vm, slug, reference))
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !busy.value,
        content = {
            Text(stringResource(com.belsalin.hayat.R.string.close_request))
        }
    )
}
