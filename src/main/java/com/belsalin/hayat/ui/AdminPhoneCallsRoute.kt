package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class AdminPhoneCallsRoute(
    private val vm: AppViewModel,
    private val lang: String
) {

    @Composable
    fun AnimatedContentScope.Content(it: NavBackStackEntry) {
        // Same screen as AdminUsersRoute; only the phoneCallsOnly flag differs.
        AdminUsersScreen(vm, lang, phoneCallsOnly = true)
    }
}
