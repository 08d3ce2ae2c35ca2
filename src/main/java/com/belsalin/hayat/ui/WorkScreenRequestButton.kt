/*
 * Draws a full-width brand-colored new-request button in a lazy-list row and decides on each tap
 * which of two open callbacks to call.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.Capabilities
import com.belsalin.hayat.data.api.StaffInstitution
import com.belsalin.hayat.ui.theme.brand

/** "New request" button: opens the general form when allowed, otherwise the form of the staff's institution. */
@Composable
internal fun LazyItemScope.WorkScreenRequestButton(
    caps: Capabilities?,
    openNewRequest: () -> Unit,
    staffInstitution: StaffInstitution?,
    openStaffNewRequest: (String) -> Unit,
) {
    // Both inputs are read at tap time; if caps is null or createRequests is false, and
    // staffInstitution is also null, the tap does nothing.
    Button(
        onClick = {
            if (caps != null && caps.createRequests) {
                // createRequests takes priority, so this branch wins even when a staff institution
                // is also known.
                openNewRequest()
            } else if (staffInstitution != null) {
                // For example, caps with createRequests false and an institution with slug s leads
                // to openStaffNewRequest(s).
                openStaffNewRequest(staffInstitution.slug)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = brand),
        contentPadding = PaddingValues(vertical = 16.dp),
    ) {
        Text(stringResource(R.string.new_request))
    }
}
