/*
 * Draws a menu row with a delete icon that removes the profile photo. The removal runs in a
 * coroutine, so the click handler returns at once.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemovePhotoMenuItem(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Launching in the caller's scope means the removal is cancelled if that scope is
        // cancelled first.
        MenuRow(Icons.Outlined.Delete, stringResource(R.string.remove_photo), onClick = { scope.launch { deleteProfilePhoto(vm) } })
    }
}
