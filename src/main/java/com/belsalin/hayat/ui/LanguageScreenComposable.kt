package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Language destination. */
internal class LanguageScreenComposable(private val vm: AppViewModel, private val nav: NavHostController) {
  /**
   * The sign-in check runs inside the lambda, so it reflects the session when the person taps, not
   * when this screen composed.
   */
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // After picking, go home when signed in or to the welcome screen when signed out, clearing the back stack.
    val onPicked: () -> Unit = remember(nav, vm) { { nav.navigate(if (vm.session.isSignedIn()) "home" else "welcome") { popUpTo(0) } } }
    LanguageScreen(vm, onDone = onPicked)
  }
}
