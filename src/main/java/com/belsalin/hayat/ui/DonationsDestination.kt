/*
 * Shows the donations screen with the shared view model and the language code fixed at
 * construction. No argument is read from the back stack entry.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class DonationsDestination(
    private val model: AppViewModel,
    private val lang: String,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        DonationsScreen(model, lang)
    }
}
