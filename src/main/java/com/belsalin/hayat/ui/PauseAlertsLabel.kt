/*
 * Single-line label that shows the resume text when the request's alerts are paused and the pause
 * text otherwise, matching the toggle in pauseAlerts.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.BloodRequest

@Composable
internal fun RowScope.PauseAlertsLabel(
    request: BloodRequest,
) {
    Text(stringResource(if (request.alertsPaused) R.string.resume_alerts else R.string.pause_alerts), maxLines = 1)
}
