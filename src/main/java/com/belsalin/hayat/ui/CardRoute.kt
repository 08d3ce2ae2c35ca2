/*
 * Renders CardScreen for a navigation destination, passing only the view model; the scope and
 * entry go unused.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class CardRoute(private val vm: AppViewModel) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CardScreen(vm)
    }
}
