package com.belsalin.hayat.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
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
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

/** Image download for display, and picked photos made ready for upload. */
object Images {
    private const val MAX_SIDE = 1024

    /** The decoded image at [url], or null when it cannot be fetched or read. */
    suspend fun load(url: String): Bitmap? = withContext(Dispatchers.IO) {
        runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
    }

    /** The picked image scaled to at most [MAX_SIDE] pixels a side, as JPEG; null when unreadable. */
    suspend fun prepareUpload(ctx: Context, uri: Uri): ByteArray? = withContext(Dispatchers.IO) {
        runCatching {
            val source = ImageDecoder.createSource(ctx.contentResolver, uri)
            val bitmap = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                val side = maxOf(info.size.width, info.size.height)
                if (side > MAX_SIDE) {
                    decoder.setTargetSize(info.size.width * MAX_SIDE / side, info.size.height * MAX_SIDE / side)
                }
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
            ByteArrayOutputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
                out.toByteArray()
            }
        }.getOrNull()
    }
}
