/*
 * Shows the admin history screen for the route's "kind" argument, in the language given at
 * construction.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AdminHistoryRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        // With no "kind" argument, the screen opens on "institutions".
        val kind = it.arguments?.getString("kind") ?: "institutions"
        AdminHistoryScreen(vm, kind, lang)
    }
}
