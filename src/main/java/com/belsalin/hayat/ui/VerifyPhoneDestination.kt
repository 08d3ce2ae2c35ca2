/*
 * Shows the phone verification screen and returns to the previous screen when verification reports
 * completion.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class VerifyPhoneDestination(
    private val model: AppViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onDone pops the back stack, so a caller such as the request detail screen is shown
        // again. The lambda is remembered per controller.
        PhoneVerifyScreen(
            vm = model,
            onDone = remember(nav) { { nav.popBackStack() } },
        )
    }
}
