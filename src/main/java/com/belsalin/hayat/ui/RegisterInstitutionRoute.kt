/*
 * Shows the institution registration screen and pops the back stack when it reports completion,
 * returning to the previous destination; the entry is not read.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class RegisterInstitutionRoute(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        RegisterInstitutionScreen(vm = vm, onDone = { nav.popBackStack() })
    }
}
