/*
 * Adapts a navigation destination to AlertDetailScreen, passing the view model, language and the
 * destination's integer "id" argument.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AlertDetailRoute(private val vm: AppViewModel, private val lang: String) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument bundle or "id" key yields 0.
        AlertDetailScreen(vm, entry.arguments?.getInt("id") ?: 0, lang)
    }
}
