/*
 * Shows the same applications screen as ApplicationsRoute with the view model and language, but
 * passes applicantRole as "national_admin".
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class NationalAdminApplicationsRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        ApplicationsScreen(vm, lang, applicantRole = "national_admin")
    }
}
