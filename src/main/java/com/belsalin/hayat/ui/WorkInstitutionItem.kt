/*
 * Draws the institution at a given index as a WorkRow with the hospital icon and the institution's
 * name; tapping it calls openInstitution with that institution's slug.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalHospital
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belsalin.hayat.data.api.StaffInstitution

class WorkInstitutionItem(
    private val items: List<StaffInstitution>,
    private val openInstitution: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        WorkRow(
            Icons.Outlined.LocalHospital,
            item.name,
            remember(openInstitution, item) {
                OpenInstitutionAction(openInstitution, item)
            },
        )
    }
}
