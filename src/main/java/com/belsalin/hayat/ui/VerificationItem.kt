/*
 * Renders one verification entry as a lazy list item, picked by index from the list given at
 * construction, as a single line of text that uses the success color or the muted color.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.MyVerification
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.util.Dates

private class VerificationItem(
    private val items: List<MyVerification>,
    private val lang: String,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val v = items[index]
        // Any type other than exactly "identity" is labeled as blood group.
        val typeLabel = stringResource(if (v.type == "identity") R.string.identity else R.string.blood_group)
        val statusLabel = v.status.label
        // The decision time is shown when present; otherwise the creation time is used.
        val date = v.decidedAt ?: v.createdAt
        // Null parts are dropped before joining, so a missing institution and date give just "type
        // · status" with no empty separators; only the status value "verified" gets the success
        // color.
        Text(
            listOfNotNull(typeLabel, statusLabel, v.institution, date?.let { Dates.date(it, lang) })
                .joinToString(" · "),
            fontSize = 13.sp,
            color = if (v.status.value == "verified") success else muted,
        )
    }
}
