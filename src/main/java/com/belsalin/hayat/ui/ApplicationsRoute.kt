/*
 * Shows the applications screen with the view model and language but no applicantRole, unlike
 * NationalAdminApplicationsRoute.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class ApplicationsRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        ApplicationsScreen(vm, lang)
    }
}
