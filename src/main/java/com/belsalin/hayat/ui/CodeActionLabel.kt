/*
 * Shows the verify label once a code has been sent, and the send-code label before that.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun RowScope.CodeActionLabel(codeSent: Boolean) {
    Text(if (codeSent) stringResource(R.string.verify) else stringResource(R.string.send_code))
}
