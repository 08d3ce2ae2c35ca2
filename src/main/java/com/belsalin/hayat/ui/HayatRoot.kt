package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bloodtype
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow

/** A bottom tab: its route, label and icon. */
private class Tab(val route: String, val label: Int, val icon: ImageVector)

private val TABS = listOf(
    Tab("home", R.string.tab_home, Icons.Outlined.Home),
    Tab("alerts", R.string.tab_alerts, Icons.Outlined.Notifications),
    Tab("requests", R.string.tab_emergency, Icons.Outlined.Bloodtype),
    Tab("profile", R.string.tab_profile, Icons.Outlined.Person),
)

/**
 * The app's frame: the update gate, the bottom tabs and the navigation graph. A route handed in
 * through [deepLink] is opened once the graph exists, then cleared.
 */
@Composable
fun HayatRoot(vm: AppViewModel, deepLink: MutableStateFlow<String?>) {
    val version by vm.version.collectAsState()
    version?.takeIf { it.updateRequired }?.let { UpdateRequiredScreen(it); return }

    val nav = rememberNavController()
    val user by vm.user.collectAsState()
    val entry by nav.currentBackStackEntryAsState()
    val link by deepLink.collectAsState()
    LaunchedEffect(link, entry == null) {
        val route = link ?: return@LaunchedEffect
        if (entry == null) return@LaunchedEffect
        deepLink.value = null
        nav.navigate(route)
    }
    Scaffold(
        bottomBar = {
            val current = entry?.destination?.route
            if (user != null && TABS.any { it.route == current }) {
                NavigationBar {
                    TABS.forEach { tab ->
                        NavigationBarItem(
                            selected = current == tab.route,
                            onClick = {
                                nav.navigate(tab.route) {
                                    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(tab.icon, contentDescription = null) },
                            label = { Text(stringResource(tab.label)) },
                        )
                    }
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            version?.takeIf { it.updateAvailable }?.let { UpdateBanner(it) }
            Box(Modifier.weight(1f)) { HayatNavHost(vm, nav) }
        }
    }
}

/** Every destination of the app, each drawn by its route class. */
@Composable
fun HayatNavHost(vm: AppViewModel, nav: NavHostController) {
    val lang = ApiClient.currentLocale()
    val start = remember {
        when {
            !vm.session.languageChosen -> "language"
            vm.session.isSignedIn() -> "home"
            else -> "welcome"
        }
    }
    val goHome: () -> Unit = { nav.navigate("home") { popUpTo(0) } }
    NavHost(nav, startDestination = start) {
        composable("language") { LanguageScreenComposable(vm, nav)(this, it) }
        composable("welcome") { WelcomeRoute(nav)(this, it) }
        composable("login") { with(LoginRoute(vm, goHome, nav)) { Content(it) } }
        composable("register") { RegisterDestination(vm, goHome, nav)(this, it) }
        // account
        composable("forgot-password") { ForgotPasswordDestination(vm, nav)(this, it) }
        composable("verify-phone") { VerifyPhoneDestination(vm, nav)(this, it) }
        composable("donor-profile") { DonorProfileDestination(vm, nav)(this, it) }
        // donor
        composable("home") { HomeRoute(vm, lang, nav).Content(this, it) }
        composable("requests") { RequestsRoute(vm, lang, nav).Content(this, it) }
        composable("request/{ref}") { RequestDetailDestination(vm, lang, nav)(this, it) }
        composable("alerts") { AlertsComposable(vm, lang, nav)(this, it) }
        composable("alert/{id}", listOf(navArgument("id") { type = NavType.IntType })) { AlertDetailRoute(vm, lang)(this, it) }
        composable("card") { CardRoute(vm)(this, it) }
        composable("donations") { DonationsRoute(vm, lang)(this, it) }
        composable("notifications") { NotificationsDestination(vm, lang, nav)(this, it) }
        // profile, verification, asking for blood, apply
        composable("profile") { ProfileComposable(vm, lang, nav)(this, it) }
        composable("apply") { with(ApplyHubRoute(vm, nav)) { Content(it) } }
        composable("apply/institution") { with(RegisterInstitutionRoute(vm, nav)) { Content(it) } }
        composable("apply/admin/{role}") { with(AdminApplicationRoute(vm, nav)) { Content(it) } }
        composable("get-verified") { GetVerifiedContent(vm, lang)(this, it) }
        composable("ask-blood") { AskBloodComposable(vm, nav)(this, it) }
        composable("my-requests") { MyRequestsComposable(vm, lang, nav)(this, it) }
        // institution staff
        composable("work") { WorkScreenContent(vm, nav, lang)(this, it) }
        composable(
            "work/inst/{slug}?tab={tab}",
            arguments = listOf(navArgument("tab") { type = NavType.IntType; defaultValue = 0 }),
        ) { InstitutionWorkScreenContent(vm, lang, nav)(this, it) }
        composable("work/inst/{slug}/request/{ref}") { StaffRequestComposable(vm, lang)(this, it) }
        composable("work/new-request") { AdminNewRequestContent(vm)(this, it) }
        composable("work/inst/{slug}/donor-message") { DonorMessageWithSlugContent(vm)(this, it) }
        composable("work/donor-message") { DonorMessageContent(vm)(this, it) }
        // admin
        composable("work/requests") { with(AdminRequestsRoute(vm, lang)) { Content(it) } }
        composable("work/users") { with(AdminUsersRoute(vm, lang)) { Content(it) } }
        composable("work/phone-calls") { with(AdminPhoneCallsRoute(vm, lang)) { Content(it) } }
        composable("work/applications") { with(ApplicationsRoute(vm, lang)) { Content(it) } }
        composable("work/national-applications") { with(NationalAdminApplicationsRoute(vm, lang)) { Content(it) } }
        composable("work/institutions") { ReviewInstitutionsRoute(vm)(this, it) }
        composable("work/history/{kind}") { with(AdminHistoryRoute(vm, lang)) { Content(it) } }
    }
}
