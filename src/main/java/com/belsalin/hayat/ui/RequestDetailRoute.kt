/*
 * Adapts a navigation destination to RequestDetailScreen, reading the "ref" argument and routing
 * alert links to "alert/{id}".
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class RequestDetailRoute(private val vm: AppViewModel, private val lang: String, private val nav: NavHostController) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing "ref" becomes an empty string; openAlert is remembered per controller, so
        // recompositions pass the same lambda.
        RequestDetailScreen(vm, entry.arguments?.getString("ref") ?: "", lang, openAlert = remember(nav) { { id: Int -> nav.navigate("alert/$id") } })
    }
}
