/*
 * Exposes the institution review screen as a navigation destination, supplying only the shared
 * view model captured in the constructor.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

private class ReviewInstitutionsContent(
    private val vm: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReviewInstitutionsScreen(vm = vm)
    }
}
