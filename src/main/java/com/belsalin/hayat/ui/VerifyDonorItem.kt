/*
 * Renders the pending verification at a given index as a full-width card with a 1 dp border in the
 * line color, and VerificationCardContent draws its body in the given lang. Tapping the card
 * writes that item into decide, a MutableState shared with whoever created this renderer, so
 * holding onto that state is how the chosen verification reaches the rest of the screen.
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

// Marks the tapped verification as the one awaiting a decision.
private class DonorDecision(
    private val item: PendingVerification,
    private val decide: MutableState<PendingVerification?>,
) : () -> Unit {
    override fun invoke() {
        decide.value = item
    }
}

class VerifyDonorItem(
    private val items: List<PendingVerification>,
    private val decide: MutableState<PendingVerification?>,
    private val lang: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click handler is remembered per item, so recomposition with the same item reuses one
        // DonorDecision, and a different item at this index gets a fresh one.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(item) { DonorDecision(item, decide) }),
            colors = white,
            border = BorderStroke(1.dp, line),
        ) {
            VerificationCardContent(item, lang)
        }
    }
}
