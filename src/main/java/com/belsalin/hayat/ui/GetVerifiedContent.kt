/*
 * Shows the verification screen as a navigation destination, forwarding the view model and the
 * language string fixed when this object was built.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class GetVerifiedContent(
    private val vm:   AppViewModel,
    private val lang: String,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        GetVerifiedScreen(vm = vm, lang = lang)
    }
}
