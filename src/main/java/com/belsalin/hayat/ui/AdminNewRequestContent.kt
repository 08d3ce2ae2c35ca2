/*
 * Wraps the admin new-request screen as a navigation destination that hands it the shared view
 * model held since construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class AdminNewRequestContent(
    private val vm: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AdminNewRequestScreen(vm = vm)
    }
}
