/*
 * Shows the donor profile editor and returns to the previous screen once the profile is saved.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DonorProfileDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onSaved pops the back stack. Keying remember on nav keeps the same lambda across
        // recompositions until the controller changes.
        DonorProfileScreen(
            vm = model,
            onSaved = remember(nav) { { nav.popBackStack() } },
        )
    }
}
