package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Ask-for-blood destination. */
internal class AskBloodComposable(private val vm: AppViewModel, private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Done -> the person's requests list, replacing this screen.
        val onDone: () -> Unit = remember(nav) { { nav.navigate("my-requests") { popUpTo("ask-blood") { inclusive = true } } } }
        // Phone not verified -> phone verification.
        val onVerifyPhone: () -> Unit = remember(nav) { { nav.navigate("verify-phone") } }
        // ask-blood is popped inclusively, so pressing back on my-requests skips this form.
        AskBloodScreen(vm, openMyRequests = onDone, openVerifyPhone = onVerifyPhone)
    }
}
