/*
 * Hosts the Compose screen and turns incoming intents into a route string, held in a state flow
 * passed to the root composable. Launch intents and later intents go through one handler, which
 * may also start a sync on the view model. An intent that matches no rule keeps the previous
 * route.
 */
package com.belsalin.hayat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.belsalin.hayat.ui.theme.HayatTheme
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : AppCompatActivity() {
    private val vm: AppViewModel by viewModels()
    private val deepLink = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the first composition already sees any route.
        handleIntent(intent)
        setContent { HayatTheme { HayatRoot(vm, deepLink) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val relatedType = intent.getStringExtra("push_related_type")
        val relatedId = intent.getStringExtra("push_related_id")
        // The push asks for a fresh sync.
        if (intent.getStringExtra("push_sync") == "1") vm.sync()
        val institutionId = intent.getStringExtra("push_institution")
        // The first matching rule wins: a path /x/requests/9 has segments [x, requests, 9] and
        // gives "request/9", but without a third segment the route becomes null.
        deepLink.value = when {
            // A blood-request match alert opens the matching alert.
            relatedType == "blood_request_match" && relatedId != null -> "alert/$relatedId"
            // Donation offers for an institution open its offers tab.
            intent.getStringExtra("push_open") == "offers" && institutionId != null ->
                "work/inst/$institutionId?tab=0"
            // Links of the form .../requests/<id> open that request.
            intent.data?.pathSegments?.getOrNull(1) == "requests" ->
                intent.data?.pathSegments?.getOrNull(2)?.let { "request/$it" }
            else -> deepLink.value
        }
    }
}
