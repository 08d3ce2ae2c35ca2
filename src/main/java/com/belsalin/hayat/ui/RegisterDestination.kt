/*
 * Shows the registration screen, linking to sign-in and handing a completed sign-in to the
 * caller's goHome.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class RegisterDestination(
    private val model: AppViewModel,
    private val goHome: () -> Unit,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A successful sign-in calls goHome. The sign-in link pushes the "login" route on top of
        // this screen rather than popping back to it.
        RegisterScreen(
            model = model,
            onSignedIn = goHome,
            onSignIn = remember(nav) { { nav.navigate("login") } },
        )
    }
}
