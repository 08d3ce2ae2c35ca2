/*
 * Renders the donor message screen as a destination with no institution, passing a null slug along
 * with the shared view model.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class DonorMessageContent(
    private val vm: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DonorMessageScreen(vm = vm, institutionSlug = null)
    }
}
