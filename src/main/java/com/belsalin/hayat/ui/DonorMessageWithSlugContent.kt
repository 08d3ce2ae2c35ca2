/*
 * Renders the donor message screen for the institution whose slug comes from the entry's
 * arguments, passing null when the arguments or the slug are absent.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class DonorMessageWithSlugContent(
    private val vm: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val slug = entry.arguments?.getString("slug")
        DonorMessageScreen(vm = vm, institutionSlug = slug)
    }
}
