/*
 * Shows the card screen with the shared view model whenever the navigation host invokes this
 * destination.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class CardDestination(
    private val model: AppViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The scope and entry are not read, so the screen needs only the model.
        CardScreen(model)
    }
}
