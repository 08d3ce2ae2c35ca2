/*
 * Lazy-list item that shows the request's status label in semibold, adding " · " and the
 * alerts-paused text when alerts are paused, so a label "Open" becomes "Open · " followed by that
 * text.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.BloodRequest

@Composable
internal fun LazyItemScope.RequestStatusItem(
    request: BloodRequest,
) {
    Text(request.status.label + if (request.alertsPaused) " · " + stringResource(R.string.alerts_paused) else "", fontWeight = FontWeight.SemiBold)
}
