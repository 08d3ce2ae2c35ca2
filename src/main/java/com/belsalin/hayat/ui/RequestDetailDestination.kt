/*
 * Shows one request's details, picked by the entry's "ref" argument, and links out to alerts,
 * profile editing and phone verification.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class RequestDetailDestination(
    private val model: AppViewModel,
    private val lang: String,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing argument bundle or "ref" key becomes an empty string, which is passed on as
        // the reference.
        val ref = entry.arguments?.getString("ref") ?: ""
        // Each callback pushes a route. openAlert builds "alert/<id>", so id 42 gives "alert/42".
        // Profile editing and phone verification use fixed routes.
        RequestDetailScreen(
            vm = model,
            reference = ref,
            lang = lang,
            openAlert = remember(nav) { { id: Int ->
                nav.navigate("alert/$id")
            } },
            onEditProfile = remember(nav) { { nav.navigate("donor-profile") } },
            onVerifyPhone = remember(nav) { { nav.navigate("verify-phone") } },
        )
    }
}
