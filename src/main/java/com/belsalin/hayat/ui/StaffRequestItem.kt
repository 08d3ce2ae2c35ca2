/*
 * Draws one staff match from a list as a full-width card whose border color shows whether the
 * match is committed. Most parameters are not used here and are passed through unchanged to
 * StaffMatchCardContent, which builds the card body.
 */
package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.data.api.StaffMatch
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.success
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.StaffRequestItem(
    index: Int,
    items: List<StaffMatch>,
    lang: String,
    can: (String) -> Boolean,
    scope: CoroutineScope,
    vm: AppViewModel,
    slug: String,
    ctx: Context,
    genericError: String,
    act: (block: suspend () -> Result<*>) -> Unit,
    recordedMsg: String,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    notice: MutableState<String?>,
) {
    // index must lie within items, or the lookup throws.
    val match = items[index]
    // The border is 1 dp, colored success when the match is committed and line otherwise.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = white,
        border = BorderStroke(1.dp, if (match.committed) success else line),
    ) {
        // StaffMatchCardContent returns a function, which is then called here with the Card's
        // column scope.
        StaffMatchCardContent(match, lang, can, scope, vm, slug, ctx, genericError, act, recordedMsg, busy, error, notice)(this)
    }
}
