/*
 * Draws one lazy-list row that gives WorkRow the account-balance icon, the localized
 * verify-institutions label and the openReview callback, passed unchanged as the row's click
 * action.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R

internal class VerifyInstitutionsRow(
    private val openReview: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WorkRow(Icons.Outlined.AccountBalance, stringResource(R.string.verify_institutions), openReview)
    }
}
