/*
 * Renders one institution row of a lazy list as a bordered card, passing the shared pending state
 * down so the card content can record an institution with its next status.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.NextStatus
import com.belsalin.hayat.ui.theme.line

@Composable
internal fun LazyItemScope.ReviewInstitutionsItem(
    items: List<AdminInstitution>,
    pending: MutableState<Pair<AdminInstitution, NextStatus>?>,
    index: Int
) {
    // index must lie within items, since an out-of-range index throws.
    val institution = items[index]
    Card(colors = white, border = BorderStroke(1.dp, line)) {
        ReviewInstitutionCardContent(institution = institution, pending = pending)
    }
}
