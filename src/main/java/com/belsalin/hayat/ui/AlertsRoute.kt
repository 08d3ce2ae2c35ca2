package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the alerts destination in HayatNavHost. Opening an alert
 * navigates to "alert/{id}".
 */
class AlertsRoute(
    private val vm: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This uses the same "alert/{id}" form as HomeRoute's alert click; the id must fit in a
        // single path segment.
        AlertsScreen(vm, lang,
            openAlert = { alertId -> nav.navigate("alert/$alertId") },
        )
    }
}
