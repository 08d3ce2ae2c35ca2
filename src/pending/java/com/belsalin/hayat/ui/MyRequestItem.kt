/*
 * Renders the card for one entry of the given request list, looked up by index, with tap handling
 * gated on the request's status and the body drawn by MyRequestCardContent.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belsalin.hayat.data.api.MyRequest
import com.belsalin.hayat.ui.theme.line

// One request card in the "My requests" list; tapping it opens the request,
// except while it is still pending verification.
internal class MyRequestItem(
    private val items: List<MyRequest>,
    private val openRequest: (MyRequest) -> Unit,
    private val lang: String,
    private val cancelling: MutableState<Boolean>,
) {

    @Composable    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, since an out-of-range index throws.
        val r = items[index]
        // Only the exact status value pending_verification disables the click; any other value,
        // including unknown ones, leaves the card tappable.
        Card(
            Modifier.fillMaxWidth().clickable(
                enabled = r.status.value != "pending_verification",
            ) { openRequest(r) },
            colors = white,
            border = BorderStroke(1.dp, line),
        ) {
            MyRequestCardContent(r, lang, cancelling)
        }
    }
}
