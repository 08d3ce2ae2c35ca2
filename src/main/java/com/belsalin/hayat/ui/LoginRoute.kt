/*
 * Shows the login screen and wires its three outcomes: a sign-in calls the goHome callback passed
 * in at construction, while register and forgot-password navigate by route.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class LoginRoute(
    private val vm: AppViewModel,
    private val goHome: () -> Unit,
    private val nav: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        LoginScreen(
            model = vm,
            onSignedIn = goHome,
            onRegister = { nav.navigate("register") },
            onForgot = { nav.navigate("forgot-password") }
        )
    }
}
