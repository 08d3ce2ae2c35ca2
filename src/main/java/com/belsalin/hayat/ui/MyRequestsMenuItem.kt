/*
 * Draws one menu row with an add-circle icon and the my-requests label. A tap calls the injected
 * openMyRequests callback, so navigation stays with the caller.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

internal class MyRequestsMenuItem(
    private val openMyRequests: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MenuRow(Icons.Outlined.AddCircle, stringResource(R.string.my_requests), onClick = openMyRequests)
    }
}
