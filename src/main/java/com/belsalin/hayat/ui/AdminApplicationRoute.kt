/*
 * Shows the admin application screen for the route's role and pops the back stack when that screen
 * reports it is done.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class AdminApplicationRoute(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        // A missing arguments bundle or "role" argument falls back to "province_admin".
        val role = it.arguments?.getString("role") ?: "province_admin"
        AdminApplicationScreen(vm = vm, role = role, onDone = { nav.popBackStack() })
    }
}
