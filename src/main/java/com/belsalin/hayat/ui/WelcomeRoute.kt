/*
 * Renders WelcomeScreen and maps its sign-in, register and browse actions to the "login",
 * "register" and "requests" destinations.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class WelcomeRoute(private val nav: NavHostController) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each callback is remembered with the controller as key, so recomposition hands the
        // screen the same lambdas until the controller changes.
        WelcomeScreen(
            onSignIn = remember(nav) { { nav.navigate("login") } },
            onRegister = remember(nav) { { nav.navigate("register") } },
            onBrowse = remember(nav) { { nav.navigate("requests") } },
        )
    }
}
