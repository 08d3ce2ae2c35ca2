package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * The language picker.
 *
 * Continue clears the back stack and navigates to Home for a signed-in user, else to Welcome.
 */
class LanguageRoute(private val vm: AppViewModel, private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LanguageScreen(vm, onDone = remember(nav, vm) { FinishToStart@{
            // The sign-in state is read when Continue is tapped, and popUpTo(0) removes every
            // earlier entry, so Back cannot return to the picker.
            nav.navigate(if (vm.session.isSignedIn()) "home" else "welcome") { popUpTo(0) } }
        })
    }
}
