/*
 * Wraps MenuRow for the card entry, passing the outlined badge icon, the my_card string resource
 * and the openCard callback taken at construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsalin.hayat.R

private class MyCardMenuRow(
    private val openCard: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        MenuRow(Icons.Outlined.Badge, stringResource(R.string.my_card), openCard)
    }

}
