/*
 * Renders one row of a lazy list of pending verifications as a full-width bordered card whose body
 * is drawn by VerificationCardContent in the given language, and a tap writes that verification
 * into the shared decide state.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.data.api.PendingVerification
import com.belsalin.hayat.ui.theme.line

/** Card for one pending donor verification; tapping it selects the verification for a decision. */
@Composable
internal fun LazyItemScope.VerifyDonorItemContent(
    items: List<PendingVerification>,
    index: Int,
    decide: MutableState<PendingVerification?>,
    lang: String,
) {
    val verification = items[index]
    // The click lambda is remembered per verification, so recomposition reuses it until the item
    // at this index changes.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = remember(verification) { { decide.value = verification } }),
        colors = white,
        border = BorderStroke(1.dp, line),
    ) {
        VerificationCardContent(verification, lang)
    }
}
