/*
 * Renders one institution application as a card inside a column. The card shows the name, then the
 * province and status label, and, when a document is needed, a prompt with a button that opens a
 * document picker. The button stores the application's slug in shared state before it launches the
 * picker, so whatever handles the picker result can tell which application the chosen file belongs
 * to.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.MyInstitutionApplication
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import androidx.compose.ui.res.stringResource

@Composable
internal fun ColumnScope.ApplyHubApplicationCard(
    application: MyInstitutionApplication,
    launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    uploadFor: MutableState<String?>,
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
        Text(application.name, fontWeight = FontWeight.SemiBold)
        // A null province is dropped by listOfNotNull, leaving only the status label; only a
        // status value of exactly "active" gets the success colour, and any other value is muted.
        Text(
            listOfNotNull(application.province, application.status.label).joinToString(" · "),
            color = if (application.status.value == "active") success else muted,
            fontSize = 13.sp,
        )
        if (application.needsDocument) {
            Text(stringResource(R.string.licence_needed), color = brand, fontSize = 13.sp)
            OutlinedButton({
                // Remember which application the picked document belongs to
                uploadFor.value = application.slug
                // The picker accepts PDFs or any image type.
                launcher.launch(arrayOf("application/pdf", "image/*"))
            }) { Text(stringResource(R.string.add_licence)) }
        }
    }
}
