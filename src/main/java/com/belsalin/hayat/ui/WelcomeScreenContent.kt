/*
 * Wires the welcome screen's sign-in, register and browse actions to their routes.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

private class WelcomeScreenContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Navigation here uses no options, so each tap pushes the target route onto the back
        // stack.
        WelcomeScreen(onSignIn = { nav.navigate("login") },
                      onRegister = { nav.navigate("register") },
                      onBrowse = { nav.navigate("requests") })
    }
}
