/*
 * Shows the admin requests screen with the shared view model and language, reading no route
 * arguments.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AdminRequestsRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        AdminRequestsScreen(vm, lang)
    }
}
