package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    vm: AppViewModel,
    lang: String,
    openCard: () -> Unit,
    openDonations: () -> Unit,
    openNotifications: () -> Unit,
    onSignedOut: () -> Unit,
    onLanguage: () -> Unit,
    openWork: () -> Unit = {},
    openDonorProfile: () -> Unit = {},
    openVerifyPhone: () -> Unit = {},
    openMyRequests: () -> Unit = {},
    openApply: () -> Unit = {},
    openGetVerified: () -> Unit = {},
) {
    val userState = vm.user.collectAsState()
    val user by userState
    val dataState = vm.data.collectAsState()
    val context = LocalContext.current
    val confirmSignOut = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val photoBusy = remember { mutableStateOf(false) }
    val photoError = remember { mutableStateOf<String?>(null) }
    // Read during composition so the upload coroutine can use the text without calling a
    // composable.
    val photoFailed = stringResource(R.string.photo_failed)
    // The picker returns a null uri when the user cancels, and nothing changes then.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) {
            photoBusy.value = true
            // Clears the last failure so it does not show during a new attempt.
            photoError.value = null
            scope.launch { PhotoUpload(context, uri, photoFailed, vm, photoError, photoBusy).upload() }
        }
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(user?.name.orEmpty(), fontWeight = FontWeight.Bold)
                    photoError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }
        }
        item { PhotoMenuRow(launcher, userState)(this) }
        if (user?.hasAvatar == true) item { with(RemovePhotoMenuItem(scope, vm)) { Content() } }
        item { ProfileMyCardItem(openCard)(this) }
        item { ProfileDonationsItem(openDonations)(this) }
        item { ProfileNotificationsItem(openNotifications, dataState)(this) }
        if (user?.hasWork == true) item { with(WorkMenuItem(openWork)) { Content() } }
        item { with(DonorProfileMenuItem(openDonorProfile)) { Content() } }
        if (user?.phoneVerified == false) item { with(VerifyPhoneMenuItem(openVerifyPhone)) { Content() } }
        item { with(GetVerifiedMenuItem(openGetVerified)) { Content() } }
        item { with(MyRequestsMenuItem(openMyRequests)) { Content() } }
        item { ApplyMenuRow(openApply)(this) }
        item { ProfileLanguageItem(onLanguage)(this) }
        item { ProfileWebItem(context)(this) }
        item { ProfileSignOutItem(confirmSignOut)(this) }
    }

    // Drawn outside the list so the dialog overlays the whole screen.
    if (confirmSignOut.value) {
        AlertDialog(
            onDismissRequest = { confirmSignOut.value = false },
            confirmButton = {
                TextButton({
                    // The dialog is closed before sign-out so it does not linger while onSignedOut
                    // navigates away.
                    confirmSignOut.value = false
                    vm.signOut(onSignedOut)
                }) { Text(stringResource(R.string.sign_out)) }
            },
            dismissButton = {
                TextButton({ confirmSignOut.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            text = { Text(stringResource(R.string.sign_out_confirm)) },
        )
    }
}
