package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Alerts destination. */
internal class AlertsComposable(private val vm: AppViewModel, private val lang: String, private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Tapping an alert opens that alert by its id.
        val openAlert: (Int) -> Unit = remember(nav) { { id -> nav.navigate("alert/$id") } }
        // The screen's openAlert callback is wired to the alert route, so an id of 42 navigates to
        // "alert/42".
        AlertsScreen(vm, lang, openAlert = openAlert)
    }
}
