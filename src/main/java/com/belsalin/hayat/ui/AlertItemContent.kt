/*
 * Shows one alert from items as a card in a lazy list, coloured with the brand colour, that opens
 * the alert when tapped.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.ui.theme.brand

internal class AlertItemContent(
    private val items: List<Alert>,
    private val openAlert: (Int) -> Unit,
    private val vm: AppViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val alert = items[index]
        // Keyed on openAlert and the alert, so the click lambda keeps the same instance across
        // recompositions until either changes.
        val onClick = remember(openAlert, alert) { { openAlert(alert.id) } }
        Card(onClick = onClick, colors = CardDefaults.cardColors(containerColor = brand)) {
            AlertCardContent(vm, alert)
        }
    }
}
