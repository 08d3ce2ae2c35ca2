/*
 * Renders a form row for attaching a licence document: a full-width outlined button that launches
 * the supplied picker limited to PDF and image MIME types, with a small muted hint below it. The
 * button label reads the shared document state, so it shows the add prompt while that state is
 * null and the added message once it holds a Uri.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.ui.theme.muted

internal class DocumentItem(
    private val pickDocument: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val document: MutableState<Uri?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            // Keying remember on pickDocument keeps one click lambda across recompositions and
            // rebuilds it only when a different launcher is passed in.
            OutlinedButton(
                onClick = remember(pickDocument) { { pickDocument.launch(arrayOf("application/pdf", "image/*")) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(if (document.value == null) R.string.add_licence else R.string.licence_added)) }
            Text(stringResource(R.string.licence_hint), color = muted, fontSize = 12.sp)
        }
    }
}
