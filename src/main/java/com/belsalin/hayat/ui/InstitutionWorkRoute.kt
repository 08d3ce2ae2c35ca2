/*
 * Adapts a navigation destination to InstitutionWorkScreen, taking the "slug" string argument from
 * the back stack entry.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class InstitutionWorkRoute(private val vm: AppViewModel, private val lang: String) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument bundle or "slug" key becomes an empty string.
        InstitutionWorkScreen(vm, entry.arguments?.getString("slug") ?: "", lang)
    }
}
