package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the home destination in HayatNavHost. Request and alert clicks
 * navigate to their argumented routes; [openRequests] opens the request list.
 */
class HomeRoute(
    private val vm: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Ids go into the path unencoded, so an id must not contain "/" or "?"; request clicks
        // build the same route as RequestsRoute.
        HomeScreen(vm, lang,
            openRequest = { requestId -> nav.navigate("request/$requestId") },
            openAlert = { alertId -> nav.navigate("alert/$alertId") },
            openRequests = { nav.navigate("requests") },
            openDonorProfile = { nav.navigate("donor-profile") },
            openVerifyPhone = { nav.navigate("verify-phone") },
            openAskBlood = { nav.navigate("ask-blood") },
        )
    }
}
