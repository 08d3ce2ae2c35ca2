/*
 * Draws one institution as a clickable card in a lazy list and highlights it when it is the
 * selected one. Cards share institutionState: each compares its id with the stored value, and a
 * click stores its own institution, so the highlight moves.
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

class AskBloodItemContent(
    private val items: List<DirectoryInstitution>,
    private val institutionState: MutableState<DirectoryInstitution?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val inst = items[index]
        // Matching is by id, so an instance from a reloaded list with the same id stays selected;
        // a null state selects nothing.
        val selected = institutionState.value?.id == inst.id
        // The selected institution gets a thicker border in the brand colour.
        val border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) brand else line)
        // remember(inst) keeps the same click lambda across recompositions until the card's
        // institution changes.
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = remember(inst) { { institutionState.value = inst } }),
            shape = RoundedCornerShape(12.dp),
            colors = white,
            border = border,
        ) {
            askBloodCardContent(selected, inst)
        }
    }
}
