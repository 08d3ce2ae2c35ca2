/*
 * Shows the notifications list with the shared view model and language, and navigates wherever a
 * tapped notification points.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NotificationsDestination(
    private val model: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onClick navigates to whatever route string NotificationsScreen passes, so that screen
        // decides the targets. The lambda is remembered per controller.
        NotificationsScreen(
            vm = model,
            lang = lang,
            onClick = remember(nav) { { route: String -> nav.navigate(route) } },
        )
    }
}
