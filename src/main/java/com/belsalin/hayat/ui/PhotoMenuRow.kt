/*
 * Profile-photo menu row whose label depends on whether the current user already has an avatar.
 * Tapping it opens the system image picker through a launcher the caller supplies.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.User

internal class PhotoMenuRow(
    private val pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val userState: State<User?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The trailing lambda asks for images only, and the picked Uri, or null on cancel, goes to
        // the launcher's result callback rather than to this row.
        MenuRow(
            Icons.Outlined.AccountCircle,
            stringResource(
                if (userState.value?.hasAvatar == true)
                    R.string.change_photo
                else R.string.add_photo
            )
        ) { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
    }

}
