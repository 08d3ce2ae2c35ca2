/*
 * Draws the lazy list header for urgent needs, with a see-all action wired to openRequests; both
 * labels come from localized string resources.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

private class RequestsSectionHeader(
    private val openRequests: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SectionTitle(stringResource(R.string.urgent_needs), stringResource(R.string.see_all), openRequests)
    }
}
