/*
 * Shows MyRequestsScreen for this destination, passing the view model and language through and
 * turning a tapped request's slug into navigation to that request's detail route.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** My-requests destination. */
internal class MyRequestsComposable(private val vm: AppViewModel, private val lang: String, private val nav: NavHostController) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Tapping one of this person's requests opens that request's detail.
    val onOpenRequest: (String) -> Unit = remember(nav) { { slug -> nav.navigate("request/$slug") } }
    // A slug of "abc" navigates to "request/abc", which is pushed on top of this screen, so back
    // returns here.
    MyRequestsScreen(vm, lang, openRequest = onOpenRequest)
  }
}
