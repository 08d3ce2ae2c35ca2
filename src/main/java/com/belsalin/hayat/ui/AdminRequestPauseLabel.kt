/*
 * Shows one localized text in a row, picked from the request's alertsPaused flag when composed.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AdminRequest

/** Pause alerts (if currently active) or Resume alerts (if paused). */
internal class AdminRequestPauseLabel(private val r: AdminRequest) {
    /**
     * As a RowScope extension, it can be called only inside a Row's content.
     */
    @Composable
    fun RowScope.Content() {
        Text(stringResource(if (r.alertsPaused) R.string.resume_alerts else R.string.pause_alerts))
    }
}
