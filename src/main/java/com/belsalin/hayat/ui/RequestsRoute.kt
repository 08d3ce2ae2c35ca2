package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the requests destination in HayatNavHost. Opening a request
 * navigates to "request/{id}".
 */
class RequestsRoute(
    private val vm: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This builds the same "request/{id}" route as HomeRoute's request click, so both screens
        // open one destination per id.
        RequestsScreen(vm, lang,
            openRequest = { requestId -> nav.navigate("request/$requestId") },
        )
    }
}
