/*
 * Adds a lazy list row built by WorkRow from a hospital icon and the register-institution text,
 * passing the openInstitution callback through unchanged.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalHospital
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.ApplyHubInstitutionItem(openInstitution: () -> Unit) {
    WorkRow(Icons.Outlined.LocalHospital, stringResource(R.string.register_institution), openInstitution)
}
