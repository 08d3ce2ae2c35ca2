/*
 * Shows one institution's work screen, taking its slug and starting tab from the route and
 * building its child routes under that slug.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class InstitutionWorkScreenContent(
    private val vm:   AppViewModel,
    private val lang: String,
    private val nav:  NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Empty when the arguments are absent or lack a slug.
        val slug = entry.arguments?.getString("slug") ?: ""
        InstitutionWorkScreen(vm           = vm,
                              slug         = slug,
                              lang         = lang,
                              initialTab   = entry.arguments?.getInt("tab") ?: 0,
                              onOpenRequest = { ref -> nav.navigate("work/inst/$slug/request/$ref") },
                              onNavigateToDonorMessage = { nav.navigate("work/inst/$slug/donor-message") })
    }
}
