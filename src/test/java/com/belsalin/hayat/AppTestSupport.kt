package com.belsalin.hayat

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belsalin.hayat.stub.StubServer
import com.belsalin.hayat.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/** Seeded accounts of stubs/seed.json, all with [PASSWORD]. */
const val DONOR = "+93700000001"
const val STAFF = "+93700000002"
const val ADMIN = "+93700000003"
const val NEW_USER = "+93700000004"
const val PASSWORD = "secret123"

/**
 * Base of the job tests: the stub server is up with its seed, the app is fresh, and [launch]
 * starts MainActivity the way the launcher does.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    /** Effects run on the main thread, as on a device (the test default resumes them on any thread). */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)
    val app: HayatApp get() = ApplicationProvider.getApplicationContext()
    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @Before fun stub() { StubServer.start(); StubServer.reset() }

    /** Every activity a test started is closed, so nothing of it runs on into the next test. */
    @After fun close() { scenarios.forEach { it.close() } }

    /** Starts the app with the language chosen (unless [firstRun]), signed in as [login] if given. */
    fun launch(login: String? = null, firstRun: Boolean = false, intent: Intent? = null): ActivityScenario<MainActivity> {
        if (!firstRun) app.session.languageChosen = true
        if (login != null) runBlocking { app.repository.login(login, PASSWORD).getOrThrow() }
        return (if (intent != null) ActivityScenario.launch<MainActivity>(intent) else ActivityScenario.launch(MainActivity::class.java))
            .also { scenarios += it }
    }

    /** Lets the app run (main looper and network) until [condition] holds. */
    fun until(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms; last calls: ${StubServer.state.log.takeLast(8)}" }
            Thread.sleep(50)
            compose.waitForIdle()
        }
    }

    /** Waits until [text] is on screen. */
    fun waitFor(text: String, timeoutMs: Long = 10_000) = until(timeoutMs) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)
}
