package com.belsalin.hayat.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.ui.theme.muted

/** A centred progress indicator while something loads. */
@Composable
fun Loading() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/** A muted, centred line for a list with nothing in it. */
@Composable
fun EmptyState(text: String) {
    Text(text, Modifier.fillMaxWidth().padding(24.dp), color = muted, textAlign = TextAlign.Center)
}

/** Opens [url] in whatever app handles it; nothing happens when none does. */
fun openUrl(ctx: Context, url: String) = startOrIgnore(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
