/*
 * Shows the alert detail screen for a back stack entry, using the shared view model and language.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AlertDetailDestination(
    private val model: AppViewModel,
    private val lang: String,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The id comes from the entry's "id" argument and is 0 when the entry has no arguments or
        // no such key.
        AlertDetailScreen(
            vm = model,
            id = entry.arguments?.getInt("id") ?: 0,
            lang = lang,
        )
    }
}
