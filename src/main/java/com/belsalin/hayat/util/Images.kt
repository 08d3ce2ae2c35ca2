package com.belsalin.hayat.util

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/** دانلود + نمایش تصویر از URL؛ تا آماده شدن تصویر، fallback نمایش داده می‌شود. */
@Composable
fun RemoteImage(
    url: String?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    fallback: @Composable () -> Unit = { Box(Modifier) }
) {
    // Keyed on url so a new URL resets to null and shows the fallback rather than the previous
    // image.
    var bmp by remember(url) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(url) { bmp = url?.let { Images.load(it) } }
    // Copied to a local because a delegated property cannot be smart-cast to non-null.
    val b = bmp
    if (b == null) {
        fallback()
    } else {
        Image(bitmap = b.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = scale)
    }
}
