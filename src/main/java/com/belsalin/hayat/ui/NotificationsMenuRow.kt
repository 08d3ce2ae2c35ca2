/*
 * Notifications menu row whose label carries the unread count from shared LocalData state. Because
 * that State is read during composition, the label follows changes to the count.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.data.LocalData

private class NotificationsMenuRow(
    private val openNotifications: () -> Unit,
    private val dataState: State<LocalData>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The count is appended only when it is positive: 3 unread gives the title plus " (3)",
        // while 0 leaves the plain title.
        val unreadText = " (${dataState.value.unreadNotifications})"
            .takeIf { dataState.value.unreadNotifications > 0 } ?: ""
        MenuRow(
            Icons.Outlined.Notifications,
            stringResource(R.string.notifications_title) + unreadText,
            openNotifications
        )
    }

}
