package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertsScreen(vm: AppViewModel, lang: String, openAlert: (Int) -> Unit) {
  val data by vm.data.collectAsState()
  val syncing by vm.syncing.collectAsState()
  // The indicator follows the syncing flow rather than local state.
  PullToRefreshBox(isRefreshing = syncing, onRefresh = vm::sync, modifier = Modifier.fillMaxSize()) {
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      contentPadding = PaddingValues(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item { Text(stringResource(R.string.alerts_title), style = MaterialTheme.typography.headlineMedium) }
      // Shown in place of rows, since items adds nothing for an empty list.
      if (data.alerts.isEmpty()) item { Card { Text(stringResource(R.string.no_alerts), modifier = Modifier.padding(18.dp)) } }
      // Keys must be unique, since Compose rejects duplicate keys; keying by id keeps each card's
      // state with its alert when the list changes.
      items(data.alerts.size, key = { data.alerts[it].id }) { i ->
        with(AlertItemContent(data.alerts, openAlert, vm)) { invoke(i) }
      }
    }
  }
}
