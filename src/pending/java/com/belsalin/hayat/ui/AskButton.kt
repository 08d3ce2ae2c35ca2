/*
 * Draws a full-width outlined button inside a lazy list item that calls ask when tapped.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.ui.theme.brand

private class AskButton(
    private val ask: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Corners are rounded to 14dp and the border is 1dp in the brand colour; the button's
        // content is supplied by mainScreensLambda4.
        OutlinedButton(
            onClick = ask,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, brand),
            content = mainScreensLambda4,
        )
    }
}
