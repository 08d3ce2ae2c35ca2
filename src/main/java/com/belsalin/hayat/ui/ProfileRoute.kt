package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the profile destination in HayatNavHost. Each action navigates
 * to its route; logout returns to "welcome" and clears the back stack.
 */
class ProfileRoute(
    private val vm: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Logout pops every entry with popUpTo(0) before pushing "welcome", so Back cannot reach
        // profile. The other actions push onto the stack and Back returns here.
        ProfileScreen(vm, lang,
            openCard = { nav.navigate("card") },
            openDonations = { nav.navigate("donations") },
            openNotifications = { nav.navigate("notifications") },
            onSignedOut = { nav.navigate("welcome") { popUpTo(0) } },
            onLanguage = { nav.navigate("language") },
            openWork = { nav.navigate("work") },
        )
    }
}
