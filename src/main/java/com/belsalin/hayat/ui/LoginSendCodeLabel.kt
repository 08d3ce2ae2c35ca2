/*
 * Labels the code button by step: it reads send code until codeSent is true, then verify.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
private fun RowScope.LoginSendCodeLabel(codeSent: MutableState<Boolean>) {
    Text(stringResource(if (codeSent.value) R.string.verify else R.string.send_code))
}
