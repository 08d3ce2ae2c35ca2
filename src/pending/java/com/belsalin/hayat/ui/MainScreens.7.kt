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

// This excerpt is one part of a larger file. It holds small state helpers for the
// profile, home and requests screens, the lazy list content of the profile screen,
// and the Stat and MenuRow composables. It uses these members declared elsewhere:
//   fun getCardColors(): CardColors
//   fun profileUser(state: State<User?>): User?
//   fun setPendingPhoto(state: MutableState<String?>, value: String?)

private fun isConfirmShown(state: MutableState<Boolean>): Boolean = state.value

private fun setConfirmShown(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun isUploading(state: MutableState<Boolean>): Boolean = state.value

private fun setUploading(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun getPendingPhoto(state: MutableState<String?>): String? = state.value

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
  // A null uri, such as from a cancelled pick, returns before any state changes, so uploading
  // stays false.
  if (uri == null) return
  // Both states are set before the coroutine starts, so the next frame already shows uploading and
  // no longer shows the previous banner.
  setUploading(uploading, true)
  setPendingPhoto(pendingPhoto, null)
  scope.launch {
    pickPhoto(context, uri, token, vm, pendingPhoto, uploading)
  }
}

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
  // The pendingPhoto value is shown through errorBanner whenever it is non-null; onPhotoPicked
  // clears it at the start of each pick.
  getPendingPhoto(pendingPhoto)?.let { err ->
    item { errorBanner(err) }
  }
  item { photoActions(photoLauncher, user) }
  // The comparison with true hides this item when the user is null or the flag is null.
  if (profileUser(user)?.hasAvatar == true) item { avatarActions(scope, vm) }
  if (profileUser(user)?.hasWork == true) item { workItem(onWork) }
  item { editItem(onEdit) }
  // A donor with a null level still gets this item; only a donor whose level is "verified", or no
  // donor at all, skips it.
  if (donor != null && donor.level?.value != "verified") item { levelItem(onRole) }
  // Only an explicit false shows this item; a null user or unknown phone state hides it.
  if (profileUser(user)?.phoneVerified == false) item { phoneVerifyItem(onVerify) }

  item { settingsItem(onChangePw) }
  item { helpItem(onSupport) }
  item { portalItem(onOpenPortal) }
  item { aboutItem(onAbout) }
  item { versionItem(onRefreshVersion, appVersion) }
  item { logoutItem(onLogout) }
  item { deleteAccountItem(deleteConfirm) }
  item { profileFooter() }
}

@Composable
private fun Stat(value: String, label: String) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Text(value, color = brand, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    Text(label, color = muted, fontSize = 12.sp)
  }
}

@Composable
private fun MenuRow(icon: ImageVector, text: String, onClick: () -> Unit) {
  Card(
    colors = getCardColors(),
    shape = RoundedCornerShape(14.dp),
    border = BorderStroke(1.dp, line)
  ) {
    // The clickable area is applied before padding, so the whole padded row responds to taps.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
      // Both icons pass null descriptions because the row text already names the action.
      Icon(icon, null, tint = brand)
      Spacer(Modifier.width(12.dp))
      // Weight 1 lets the text take the free width and keeps the arrow at the end of the row.
      Text(text, Modifier.weight(1f))
      Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = muted)
    }
  }
}

private fun homeLocalData(state: State<LocalData>): LocalData = state.value

private fun homeUser(state: State<User?>): User? = state.value

private fun homeLoading(state: State<Boolean>): Boolean = state.value

private fun requestsConfig(state: State<AppConfig?>): AppConfig? = state.value

private fun setRequestsProvinces(state: MutableState<List<Province>>, list: List<Province>) {
  state.value = list
}
