/*
 * Draws the notifications entry of the profile menu and reads the unread count from the shared
 * LocalData state, so the label changes when that state changes; clicks go to openNotifications.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.data.LocalData

internal class ProfileNotificationsItem(
    private val openNotifications: () -> Unit,
    private val dataState: State<LocalData>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading through the delegate inside the composable ties this call to dataState, so a new
        // LocalData value recomposes the row.
        val data by dataState
        // A count of 3 gives the title followed by " (3)", while a count of zero or below shows
        // only the title.
        MenuRow(
            Icons.Outlined.Notifications,
            stringResource(R.string.notifications_title) +
                if (data.unreadNotifications > 0) " (${data.unreadNotifications})" else ""
        ) { openNotifications() }
    }
}
