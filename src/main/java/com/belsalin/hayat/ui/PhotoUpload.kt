/*
 * Turns a picked image Uri into upload bytes and sends them through the repository. Any error text
 * and the cleared busy flag go into state that the screen observes.
 */
package com.belsalin.hayat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.util.Images

internal class PhotoUpload(
    private val ctx: Context,
    private val uri: Uri,
    private val photoFailed: String,
    private val vm: AppViewModel,
    private val photoError: MutableState<String?>,
    private val photoBusy: MutableState<Boolean>,
) {
    suspend fun upload() {
        val bytes = Images.prepareUpload(ctx, uri)
        // A null result means the image could not be prepared. The upload is skipped, and
        // photoBusy is cleared here because the reset after the upload is never reached.
        if (bytes == null) {
            photoError.value = photoFailed
            photoBusy.value = false
            return
        }
        vm.repo.uploadPhoto(bytes).onFailure { photoError.value = it.message ?: photoFailed }
        photoBusy.value = false
    }
}
