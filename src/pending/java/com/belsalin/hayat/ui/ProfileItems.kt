/*
 * Builds the profile screen's lazy list and handles the photo picker's result. onPhotoPicked
 * starts an upload in a coroutine and hands pickPhoto the same uploading and pendingPhoto states
 * that profileItems reads. profileItems shows a non-null pendingPhoto value as an error banner
 * under the header.
 */
package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.data.LocalData
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.User
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
// Another version's profile list (GetContent picker, token, about/version/delete-account items);
// it needs pickPhoto, profileHeader and the other item functions, which this app does not have.

// Result callback of the photo picker: starts the upload of the chosen image.
private fun onPhotoPicked(
  scope: CoroutineScope,
  uploading: MutableState<Boolean>,
  pendingPhoto: MutableState<String?>,
  context: Context,
  token: String?,
  vm: AppViewModel,
  uri: Uri?
) {
  // A null uri means no image came back, so the upload and message states stay as they are.
  if (uri == null) return
  // The flag is set and the old message cleared before launching, so the new upload starts from a
  // clean state.
  setUploading(uploading, true)
  setPendingPhoto(pendingPhoto, null)
  // The upload runs in the caller's scope, so cancelling that scope cancels it too.
  scope.launch {
    pickPhoto(context, uri, token, vm, pendingPhoto, uploading)
  }
}

/**
 * Adds the rows in the fixed order below. The conditional rows read user's value each time this
 * builder runs.
 */
private fun LazyListScope.profileItems(
  donor: Donor?,
  photoLauncher: ManagedActivityResultLauncher<String, Uri?>,
  uploading: MutableState<Boolean>,
  user: State<User?>,
  pendingPhoto: MutableState<String?>,
  scope: CoroutineScope,
  vm: AppViewModel,
  onWork: () -> Unit,
  onEdit: () -> Unit,
  onRole: () -> Unit,
  onVerify: () -> Unit,
  onChangePw: () -> Unit,
  onSupport: () -> Unit,
  onOpenPortal: () -> Unit,
  onAbout: () -> Unit,
  onRefreshVersion: () -> Unit,
  appVersion: State<String?>,
  onLogout: () -> Unit,
  deleteConfirm: MutableState<Boolean>
) {
  item { profileHeader(donor, photoLauncher, uploading, user) }
  // The banner comes right after the header and only while pendingPhoto holds text.
  getPendingPhoto(pendingPhoto)?.let { err ->
    item { errorBanner(err) }
  }
  item { photoActions(photoLauncher, user) }
  // The "== true" test hides the row when the flag is false and also when there is no user.
  if (profileUser(user)?.hasAvatar == true) item { avatarActions(scope, vm) }
  if (profileUser(user)?.hasWork == true) item { workItem(onWork) }
  item { editItem(onEdit) }
  // A donor with a null level counts as not verified, so the level row appears for them.
  if (donor != null && donor.level?.value != "verified") item { levelItem(onRole) }
  // The "== false" test hides the verify row when there is no user, unlike a "!= true" test would.
  if (profileUser(user)?.phoneVerified == false) item { phoneVerifyItem(onVerify) }

  // Every row from here to the footer is always added.
  item { settingsItem(onChangePw) }
  item { helpItem(onSupport) }
  item { portalItem(onOpenPortal) }
  item { aboutItem(onAbout) }
  item { versionItem(onRefreshVersion, appVersion) }
  item { logoutItem(onLogout) }
  item { deleteAccountItem(deleteConfirm) }
  item { profileFooter() }
}

