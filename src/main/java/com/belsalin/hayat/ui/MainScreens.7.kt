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
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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

// Small state helpers for the profile, home and requests screens, and the Stat and MenuRow
// composables.

private fun isConfirmShown(state: MutableState<Boolean>): Boolean = state.value

private fun setConfirmShown(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun isUploading(state: MutableState<Boolean>): Boolean = state.value

private fun setUploading(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun getPendingPhoto(state: MutableState<String?>): String? = state.value

@Composable
private fun Stat(value: String, label: String) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Text(value, color = brand, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    Text(label, color = muted, fontSize = 12.sp)
  }
}

@Composable
fun MenuRow(icon: ImageVector, text: String, onClick: () -> Unit) {
  Card(
    colors = CardDefaults.cardColors(containerColor = Color.White),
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
