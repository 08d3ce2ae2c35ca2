/*
 * Renders DonationsScreen for a navigation destination with the view model and language fixed at
 * construction; the scope and entry go unused.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class DonationsRoute(private val vm: AppViewModel, private val lang: String) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DonationsScreen(vm, lang)
    }
}
