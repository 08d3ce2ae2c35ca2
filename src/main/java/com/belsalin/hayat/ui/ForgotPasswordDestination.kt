/*
 * Shows the forgot-password screen and returns to the previous screen when the flow reports
 * completion.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ForgotPasswordDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onDone pops the back stack. Keying remember on nav keeps the same lambda across
        // recompositions until the controller changes.
        ForgotPasswordScreen(
            vm = model,
            onDone = remember(nav) { { nav.popBackStack() } },
        )
    }
}
