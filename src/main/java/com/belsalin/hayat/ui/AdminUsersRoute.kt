package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AdminUsersRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        // Default layout; AdminPhoneCallsRoute shows the same screen with phoneCallsOnly = true.
        AdminUsersScreen(vm, lang)
    }
}
