/*
 * Builds the lazy-list row for institution verification, handing WorkRow an outlined
 * account-balance icon, a localized title and the openReview callback unchanged.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

@Composable
internal fun LazyItemScope.WorkScreenReviewRow(openReview: () -> Unit) {
    WorkRow(
        Icons.Outlined.AccountBalance,
        stringResource(R.string.verify_institutions),
        openReview
    )
}
