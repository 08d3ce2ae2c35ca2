/*
 * Connects the work hub to the navigation graph: every callback the screen raises becomes a
 * navigate call to a fixed "work/..." route, while the view model and language pass straight
 * through.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class WorkScreenContent(
    private val vm:   AppViewModel,
    private val nav:  NavHostController,
    private val lang: String,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WorkScreen(vm = vm,
                   onNavigateToInstitution          = { slug -> nav.navigate("work/inst/$slug") },
                   onNavigateToInstitutionManager   = { nav.navigate("work/institutions") },
                   onNavigateToApplications          = { nav.navigate("work/applications") },
                   onNavigateToUserHistory           = { tc -> nav.navigate("work/history/$tc") },
                   lang = lang,
                   onNavigateToRequest              = { nav.navigate("work/requests") },
                   onNavigateToUsers                 = { nav.navigate("work/users") },
                   onNavigateToPhoneCalls            = { nav.navigate("work/phone-calls") },
                   onNavigateToNationalApplications   = { nav.navigate("work/national-applications") },
                   onNavigateToAdminNewRequest        = { nav.navigate("work/new-request") },
                   // Opens the institution screen on its fifth tab
                   onNavigateToLogsForInstitution    = { slug -> nav.navigate("work/inst/$slug?tab=4") },
                   onNavigateToDonorMessage           = { nav.navigate("work/donor-message") },
        )
    }
}
