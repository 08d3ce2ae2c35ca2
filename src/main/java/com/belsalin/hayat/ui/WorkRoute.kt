package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belsalin.hayat.data.api.ApiClient

/**
 * Content of the work destination in HayatNavHost. Entering an institution
 * and opening its history navigate to routes built from the institution id.
 */
class WorkRoute(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Institution ids go into the path unencoded, so id 5 gives "work/inst/5" and
        // "work/history/5". Ids must not contain "/", and the other two routes take no argument.
        WorkScreen(vm,
            onNavigateToInstitution = { instId -> nav.navigate("work/inst/$instId") },
            onNavigateToInstitutionManager = { nav.navigate("work/institutions") },
            onNavigateToApplications = { nav.navigate("work/applications") },
            onNavigateToUserHistory = { instId -> nav.navigate("work/history/$instId") },
            lang = ApiClient.currentLocale(),
        )
    }
}
