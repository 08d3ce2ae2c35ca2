/*
 * Renders one directory institution as a clickable card, picked by index. A tap writes that
 * institution's id into the shared selection holder. The border uses the brand color on the card
 * whose id matches the selection and the line color on all others.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line

private class InstitutionCardItem(
    private val items: List<DirectoryInstitution>,
    private val institutionId: MutableState<Int?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val inst = items[index]
        // The click lambda is remembered per institution, so the same instance is reused across
        // recompositions until the item changes.
        val onCardClicked = remember(inst) {
            {
                institutionId.value = inst.id
            }
        }
        Card(
            colors = white,
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, if (institutionId.value == inst.id) brand else line),
            modifier = Modifier.fillMaxWidth().clickable(onClick = onCardClicked),
        ) {
            // The card body receives the same selection holder as the card itself.
            InstitutionCardContent(inst = inst, institutionId = institutionId)
        }
    }
}
