/*
 * Builds the signed-in user's record screens in Compose: a donor card with an on-device QR code, a
 * donation history, a notification list, and a full-screen gate and a banner for app updates. The
 * card and donations screens each fetch once from vm.repo when they enter composition. They keep
 * the result in local state, where null means still loading. The notification screen instead
 * observes vm.data, so it redraws whenever the view model publishes new data. appRouteFor turns a
 * notification's server URL into an in-app route string, which is handed to the caller's onClick.
 */
package com.belsalin.hayat.ui

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AppVersion
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.DonorCard
import com.belsalin.hayat.ui.theme.Brand
import com.belsalin.hayat.ui.theme.Muted
import com.belsalin.hayat.util.Dates
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.launch

@Composable
fun CardScreen(vm: AppViewModel) {
    // Three states: card null with unavailable false is loading, a non-null card is shown, and
    // unavailable true means the fetch failed.
    var card by remember { mutableStateOf<DonorCard?>(null) }
    var unavailable by remember { mutableStateOf(false) }
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.repo.card().onSuccess { card = it }.onFailure { unavailable = true }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Copied into a local val because a delegated var cannot be smart-cast to non-null.
        val c = card
        if (c != null) {
            // The QR is generated on the device from the card's URL.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Brand),
            ) {
                Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.app_name), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(8.dp))
                    Text(c.name, color = Color.White, style = MaterialTheme.typography.titleLarge)
                    // A missing blood group is shown as a dash rather than left blank.
                    Text(Dates.ltr(c.bloodGroup ?: "—"), color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(12.dp))
                    // Keyed on qrUrl, so the 600-pixel bitmap is encoded again only when the URL
                    // changes; it is drawn scaled into a 220 dp box.
                    val qr = remember(c.qrUrl) { qrBitmap(c.qrUrl, 600) }
                    Image(bitmap = qr.asImageBitmap(), contentDescription = null, modifier = Modifier.size(220.dp).background(Color.White).padding(8.dp))
                    Spacer(Modifier.height(8.dp))
                    Text(c.publicId, color = Color.White, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.card_show_staff), color = Muted, textAlign = TextAlign.Center)
        } else if (unavailable) {
            EmptyState(stringResource(R.string.card_needs_verification))
        } else {
            Loading()
        }
    }
}

/**
 * Encodes text as a square QR matrix of size by size modules and paints each one as an opaque
 * black or white pixel.
 */
private fun qrBitmap(text: String, size: Int): Bitmap {
    // Quiet-zone margin of 1.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
    // Pixels are stored row by row, so the array holds exactly size times size entries, matching
    // the width and height passed to createBitmap.
    val pixels = IntArray(size * size)
    for (i in pixels.indices) {
        // Index i maps to column i % size and row i / size; with size 600, i = 601 reads matrix[1,
        // 1]. Set modules become opaque black and all others opaque white.
        pixels[i] = if (matrix[i % size, i / size]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

@Composable
fun DonationsScreen(vm: AppViewModel, lang: String) {
    // Null means loading. A failed fetch becomes an empty list, so errors show the same empty
    // state as having no donations.
    var donations by remember { mutableStateOf<List<Donation>?>(null) }
    LaunchedEffect(Unit) { donations = vm.repo.donations().getOrElse { emptyList() } }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text(stringResource(R.string.donations_title), style = MaterialTheme.typography.titleLarge) }
        when (val list = donations) {
            null -> item { Loading() }
            // The when branch compares with equals, so any empty list lands here, not only this
            // exact instance.
            emptyList<Donation>() -> item { EmptyState(stringResource(R.string.no_donations)) }
            else -> items(list, key = { it.reference }) { d ->
                Card(elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
                    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(Dates.date(d.donatedOn, lang), fontWeight = FontWeight.Bold)
                            Text(d.institution ?: "")
                            Text(Dates.ltr(d.reference), style = MaterialTheme.typography.bodySmall)
                        }
                        Text(d.type.label)
                    }
                }
            }
        }
    }
}

@Composable
fun NotificationsScreen(vm: AppViewModel, lang: String, onClick: (String) -> Unit = {}) {
    // collectAsState recomposes this screen whenever vm.data emits, including after markAllRead
    // updates it.
    val data by vm.data.collectAsState()
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.notifications_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                if (data.notifications.isNotEmpty()) {
                    // The coroutine runs in this composition's scope and is cancelled if the
                    // screen leaves composition before it finishes.
                    TextButton(onClick = { scope.launch { vm.markAllRead() } }) {
                        Text(stringResource(R.string.mark_all_read))
                    }
                }
            }
        }
        // When the list is empty, the items call below adds no rows, so only the empty-state
        // message follows the header.
        if (data.notifications.isEmpty()) {
            item { EmptyState(stringResource(R.string.no_notifications)) }
        }
        // Notification ids serve as keys and must be unique.
        items(data.notifications, key = { it.id }) { n ->
            val route = n.url?.let { appRouteFor(it) }
            Card(
                onClick = { route?.let { onClick(it) } },
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(n.title(lang), fontWeight = FontWeight.Bold)
                    Text(n.body(lang))
                    Text(
                        Dates.relative(n.createdAt, lang),
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

/** Full-screen update gate. */
@Composable
fun UpdateRequiredScreen(version: AppVersion) {
    val ctx = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Outlined.SystemUpdate, contentDescription = null, modifier = Modifier.size(72.dp), tint = Brand)
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.update_required_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.update_required_body),
            color = Muted,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // The direct download URL is preferred over the page URL; if both are null, the button
        // does nothing.
        Button(
            onClick = { (version.downloadUrl ?: version.pageUrl)?.let { openUrl(ctx, it) } },
            modifier = Modifier.fillMaxWidth().height(54.dp),
        ) { Text(stringResource(R.string.update_download), fontWeight = FontWeight.Bold) }
    }
}

/** Banner offering a newer app version. */
@Composable
fun UpdateBanner(version: AppVersion) {
    val ctx = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFFFEF3C7)).padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null latestVersion is formatted into the string as empty text.
        Text(
            stringResource(R.string.update_available, version.latestVersion ?: ""),
            modifier = Modifier.weight(1f),
            fontSize = 13.sp,
        )
        TextButton(onClick = { (version.downloadUrl ?: version.pageUrl)?.let { openUrl(ctx, it) } }) {
            Text(stringResource(R.string.update_download))
        }
    }
    Spacer(Modifier.width(0.dp))
}

/** Maps a server URL onto an in-app route, or null when none matches. */
fun appRouteFor(url: String): String? {
    // Checks run in order and the first match wins. The regexes search anywhere in the URL, so
    // "/alerts/42" and "/alerts/42x" both give "alert/42". Request ids may contain letters, digits
    // and hyphens.
    Regex("""/alerts/(\d+)""").find(url)?.let { return "alert/${it.groupValues[1]}" }
    Regex("""/requests/([A-Za-z0-9-]+)""").find(url)?.let { return "request/${it.groupValues[1]}" }
    // Any URL containing "/institution" or "/admin" goes to the work route, even if it also
    // contains "/account".
    if (url.contains("/institution") || url.contains("/admin")) return "work"
    // This must come before the plain "/account" check, or "/account/donations" would map to
    // "profile".
    if (url.contains("/account/donations") || url.contains("/certificates")) return "donations"
    if (url.contains("/account")) return "profile"
    // URLs that match none of the patterns have no in-app destination.
    return null
}
