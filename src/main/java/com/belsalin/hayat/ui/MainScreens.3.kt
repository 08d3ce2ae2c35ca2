package com.belsalin.hayat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.util.Dates

// ---------- Requests list ----------

@Composable
fun RequestsScreen(
    vm: AppViewModel,
    lang: String,
    onSignIn: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onNavigate: (Int) -> Unit = {},
    openRequest: (String) -> Unit
) {
    val config by vm.config.collectAsState()
    var provinces by remember { mutableStateOf<List<Province>>(emptyList()) }
    var province by remember { mutableStateOf<Int?>(null) }
    var group by remember { mutableStateOf<Int?>(null) }
    var requests by remember { mutableStateOf<List<BloodRequest>?>(null) }
    var loading by remember { mutableStateOf(false) }
    val synced by vm.data.collectAsState()
    // Provinces load once per entry into the screen, and a failure is not retried here.
    LaunchedEffect(Unit) {
        vm.repo.provinces().onSuccess { provinces = it }
    }
    // Reruns whenever a filter changes or a new sync lands, and any run still in flight is
    // cancelled. The old list is not cleared first, so it stays on screen until the new result
    // replaces it.
    LaunchedEffect(province, group, synced.lastSync) {
        loading = true
        // When the request fails, fall back to the locally synced list filtered the same way.
        requests = vm.repo.requests(province, group).getOrNull()
            ?: synced.requests.filter {
                (province == null || it.province.id == province) &&
                    (group == null || it.bloodGroup.id == group)
            }
        // This runs after either the remote result or the local fallback, so loading never stays
        // stuck on.
        loading = false
    }
    Column(verticalArrangement = Arrangement.Top, modifier = Modifier.fillMaxSize()) {
        Text(stringResource(R.string.requests_title), style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp))
        // blood group filter
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            FilterChip(selected = group == null, onClick = { group = null },
                label = { Text(stringResource(R.string.all_groups)) })
            // Tapping the selected group again clears the filter, which matches the "all" chip.
            // While config is null, only the "all" chip appears.
            config?.bloodGroups.orEmpty().forEach { bg ->
                FilterChip(selected = group == bg.id, onClick = { group = if (group == bg.id) null else bg.id },
                    label = { Text(Dates.ltr(bg.code), fontWeight = FontWeight.Bold) })
            }
        }
        // province filter
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            FilterChip(selected = province == null, onClick = { province = null },
                label = { Text(stringResource(R.string.all_provinces)) })
            // Same toggle rule as the group chips. If loading provinces failed, this list stays
            // empty and only "all" is offered.
            provinces.forEach { p ->
                FilterChip(selected = province == p.id, onClick = { province = if (province == p.id) null else p.id },
                    label = { Text(p.name) })
            }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The spinner shows only before the first result. Later reloads keep the previous list
            // visible instead of flashing a spinner.
            if (loading && requests == null) item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            // Shown only once a result exists, so an empty list before the first load is not
            // reported as "no requests".
            if (requests != null && requests!!.isEmpty()) item {
                Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.no_requests), color = MaterialTheme.colorScheme.outline)
                }
            }
            // Keys must be unique, because a LazyColumn throws on duplicate keys. Two requests
            // sharing a reference would crash the list.
            items(requests.orEmpty(), key = { it.reference }) { r ->
                Card(onClick = { openRequest(r.reference) }, modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Box(Modifier.size(52.dp).clip(CircleShape).background(urgencyColor(r.urgency.value)).padding(0.dp),
                            contentAlignment = Alignment.Center) {
                            Text(Dates.ltr(r.bloodGroup.code), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                        Column(Modifier.weight(1f)) {
                            Text(r.urgency.label, style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                            Text(r.institution.name, style = MaterialTheme.typography.bodyMedium)
                            // Blank parts are dropped so no stray separator appears. For example,
                            // no district with province "X" shows just "X".
                            Text(listOf(r.district?.name.orEmpty(), r.province.name).filter { it.isNotBlank() }.joinToString(" - "),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.outline, maxLines = 1)
                        }
                        Text(Dates.date(r.neededBy, lang), style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.outline)
                    }
                }
            }
        }
    }
}
