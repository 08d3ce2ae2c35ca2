package com.belsalin.hayat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R

internal val cardColors: CardColors @Composable get() = CardDefaults.cardColors(containerColor=Color.White)

// ── Home Screen ──────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(vm: AppViewModel, lang: String, openRequest: (String) -> Unit,
    openAlert: (Int) -> Unit, openRequests: () -> Unit,
    openDonorProfile: () -> Unit = {},
    openNewRequest: (() -> Unit)? = null,
    openVerifyPhone: () -> Unit = {}, openAskBlood: (() -> Unit)? = null) {
    val data by vm.data.collectAsState(); val user by vm.user.collectAsState(); val syncing by vm.syncing.collectAsState(); val scope = rememberCoroutineScope()
    val donor = data.donor
    // The donor card needs the donor record, which sync does not carry; it is fetched per user.
    LaunchedEffect(user?.id) { if (user != null) vm.repo.refreshDonor() }
    // The spinner follows vm.syncing, so it stays up until the view model clears that flag.
    PullToRefreshBox(isRefreshing = syncing, onRefresh = vm::sync, modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (openNewRequest != null) item { Card(Modifier.fillMaxWidth().clickable(onClick=openNewRequest), colors=CardDefaults.cardColors(containerColor=Color(0xFFC03030))) { Row(Modifier.padding(16.dp), verticalAlignment=Alignment.CenterVertically) { Text("🩸", fontSize=24.sp); Spacer(Modifier.width(12.dp)); Text(stringResource(R.string.new_request), color=Color.White, fontWeight=FontWeight.Bold, modifier=Modifier.weight(1f)); Text("←", color=Color.White, fontSize=20.sp) } } }

            if (user != null) {
                // The property delegate blocks a smart cast, so `user` is null-checked again here.
                item { user?.let { UserBar(it) } }
                // Only respondable alerts in one of these three statuses get a card. All other
                // alerts are hidden here.
                val openAlerts = data.alerts.filter { it.canRespond && it.status.value in setOf("notified","viewed","opened") }
                // The "a" prefix keeps alert keys distinct from the "r"-prefixed request keys
                // below. Both share this LazyColumn, and duplicate keys would throw.
                items(openAlerts.size, key={i->"a${openAlerts[i].id}"}) { i -> with(AlertItemContent(openAlerts, openAlert, vm)) { invoke(i) } }
                // The availability jobs run in this screen's scope and are cancelled when it leaves
                // composition.
                item { with(DonorItemContent(donor, scope, vm, lang, openDonorProfile)) { invoke() } }
            }

            // Recent requests shown inline (max 10)
            item { Row(Modifier.fillMaxWidth().clickable(onClick=openRequests), verticalAlignment=Alignment.CenterVertically) { Text("الطلبات القريبة", fontWeight=FontWeight.Bold, modifier=Modifier.weight(1f)); Text(stringResource(R.string.see_all), color=Color(0xFF0A84FF), fontSize=13.sp); Text("←", fontSize=14.sp, color=Color(0xFF0A84FF)) } }
            // On an empty list this message replaces the cards.
            if (data.requests.isEmpty()) item { Card(Modifier.fillMaxWidth(), colors= cardColors) { Text("لا يوجد طلبات مفتوحة قريبة منك.", modifier=Modifier.padding(16.dp)) } }
            // At most 10 requests are shown. The card opens the request; its donate action answers
            // in place.
            val nearby = data.requests.take(10)
            items(nearby.size, key={i->"r${nearby[i].reference}"}) { i -> RequestItemContent(nearby, lang, openRequest, vm, openDonorProfile, openVerifyPhone, openAlert)(this, i) }
            // Ask blood CTA at bottom
            if (openAskBlood != null) item { Card(Modifier.fillMaxWidth().clickable(onClick=openAskBlood), shape= RoundedCornerShape(7.dp), colors=CardDefaults.cardColors(containerColor= Color.Transparent), elevation=CardDefaults.cardElevation(defaultElevation=0.dp)) { Text("يحتاج طلب دم؟ أدخل معلومات المريض وحدد الفصيلة المطلوبة — وسنبحث لك عن متبرعين مطابقين. أشيروك ننظر برسالة فيها رقم الهاتف عشان تتواصل مباشرة مع المتبرع.", Modifier.padding(12.dp), lineHeight=19.sp, color=Color(0xFF3C3C43)) } }
        }
    }
}
