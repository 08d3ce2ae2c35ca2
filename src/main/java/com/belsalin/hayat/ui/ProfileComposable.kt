package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Profile destination. */
internal class ProfileComposable(private val vm: AppViewModel, private val lang: String, private val nav: NavHostController) {
  /**
   * Every callback is keyed only on nav, so each keeps one lambda instance while the controller
   * stays the same.
   */
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Each entry opens its own destination; signing out returns to the welcome screen with a cleared back stack.
    val onCard: () -> Unit = remember(nav) { { nav.navigate("card") } }
    // Apart from signing out, these push on top of profile without popping anything, so back returns
    // here.
    val onDonations: () -> Unit = remember(nav) { { nav.navigate("donations") } }
    val onNotifications: () -> Unit = remember(nav) { { nav.navigate("notifications") } }
    // popUpTo(0) pops every entry, so back from welcome leaves the graph instead of returning to
    // profile.
    val onSignedOut: () -> Unit = remember(nav) { { nav.navigate("welcome") { popUpTo(0) } } }
    val onLanguage: () -> Unit = remember(nav) { { nav.navigate("language") } }
    val onWork: () -> Unit = remember(nav) { { nav.navigate("work") } }
    val openDonorProfile: () -> Unit = remember(nav) { { nav.navigate("donor-profile") } }
    val openVerifyPhone: () -> Unit = remember(nav) { { nav.navigate("verify-phone") } }
    val openMyRequests: () -> Unit = remember(nav) { { nav.navigate("my-requests") } }
    val openApply: () -> Unit = remember(nav) { { nav.navigate("apply") } }
    val openGetVerified: () -> Unit = remember(nav) { { nav.navigate("get-verified") } }
    ProfileScreen(
      vm, lang, onCard, onDonations, onNotifications, onSignedOut,
      onLanguage, onWork, openDonorProfile, openVerifyPhone, openMyRequests,
      openApply, openGetVerified,
    )
  }
}
