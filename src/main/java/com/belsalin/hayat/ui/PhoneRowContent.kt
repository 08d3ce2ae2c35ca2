/*
 * Draws the inside of a phone number row: a call icon, an 8 dp gap, then the phone text passed
 * through Dates.ltr. The caller supplies the RowScope, so these three pieces are laid out in the
 * caller's own Row.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.util.Dates

internal class PhoneRowContent(private val phone: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) {
            // A null content description marks the icon as decorative, so accessibility services
            // read only the number text.
            Icon(Icons.Outlined.Call, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(Dates.ltr(phone))
        }
    }
}
