package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the register destination in HayatNavHost. Going back to login
 * navigates to "login".
 */
class RegisterRoute(
    private val vm: AppViewModel,
    private val goHome: () -> Unit,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Going back calls navigate rather than popping, so every switch between login and
        // register adds another entry to the back stack.
        RegisterScreen(vm, onSignedIn = goHome, onSignIn = { nav.navigate("login") })
    }
}
