/*
 * Shows the apply hub and maps its two choices to navigation, either to the institution
 * application or to an admin application.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ApplyHubRoute(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        // The role given to openAdmin becomes the last path segment, so "province_admin" navigates
        // to "apply/admin/province_admin".
        ApplyHubScreen(
            vm = vm,
            openInstitution = { nav.navigate("apply/institution") },
            openAdmin = { role -> nav.navigate("apply/admin/$role") }
        )
    }
}
