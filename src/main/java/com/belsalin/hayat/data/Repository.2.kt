package com.belsalin.hayat.data

import android.content.Context
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.AppVersion
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.LoginBody
import com.belsalin.hayat.data.api.OtpSendBody
import com.belsalin.hayat.data.api.RegisterBody
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class Repository(context: Context, private val session: Session) {

    /**
     * This callback reads _data, which is assigned later in construction, so it must not run while
     * the constructor is still executing. It signs out and replaces the cached data with an empty
     * LocalData.
     */
    val api: HayatApi = ApiClient.create(context, session) {
        session.signOut()
        _data.value = LocalData()
    }
    private val file = File(context.filesDir, "local-data.json")
    private val json = ApiClient.json
    private val syncLock = Mutex()

    private val _data = MutableStateFlow(load())
    val data: StateFlow<LocalData> = _data

    private val _offline = MutableStateFlow(false)
    val offline: StateFlow<Boolean> = _offline

    private val _config = MutableStateFlow<AppConfig?>(null)
    val config: StateFlow<AppConfig?> = _config

    /**
     * The mutex runs one sync at a time, so two overlapping calls cannot interleave their writes
     * to _data and their persist calls.
     */
    suspend fun sync(): Result<Unit> = syncLock.withLock {
        withContext(Dispatchers.IO) {
            runCatching {
                val previous = _data.value
                _data.value = coroutineScope {
                    // بخش‌ها همزمان از سرور گرفته می‌شوند.
                    val assignee = session.user?.id
                    // Each section falls back to its previous value if its request fails. A single
                    // failing endpoint therefore never fails the sync or sets offline; only a
                    // failure outside these fallbacks, such as in persist, does.
                    val resourcesD = async { runCatching { api.resources().data }.getOrElse { previous.resources } }
                    val medicalD = async { runCatching { api.medicalProfile().data }.getOrElse { previous.medicalProfile } }
                    val contactsD = async { runCatching { api.contacts().data }.getOrElse { previous.contacts } }
                    val visitsD = async { runCatching { api.visitsList().map { it.toData() } }.getOrElse { previous.visitHistory } }
                    val incidentsD = async { runCatching { api.incidents().map { it.toData() } }.getOrElse { previous.incidents } }
                    val provDocsD = async { runCatching { api.visitDocuments(true).map { it.toData() } }.getOrElse { previous.visitDocuments } }
                    val reqDocsD = async { runCatching { api.visitDocuments(false).map { it.toData() } }.getOrElse { previous.visitDocRequests } }
                    val eventsD = async { runCatching { api.events().data }.getOrElse { previous.calendar } }
                    val statementsD = async { runCatching { api.finance().transactions.map { it.toData() } }.getOrElse { previous.statements } }
                    // A failed request clears membership to an empty map instead of keeping the
                    // previous value. finance() is requested once here and once more for
                    // statements.
                    val membershipD = async { runCatching { api.finance().membership }.getOrElse { emptyMap() } }
                    val patientsD = async { runCatching { api.patients().data.map { it.toData(assignee) } }.getOrElse { previous.patients } }
                    val diagnosisFC = async { runCatching { api.diagnosisForceClose().data.map { it.toData() } }.getOrElse { previous.diagnosisForceClose } }
                    val serviceFC = async { runCatching { api.serviceForceClose().data.map { it.toData() } }.getOrElse { previous.serviceForceClose } }
                    val activity = async { runCatching { api.activityFeed().map { it.toData() } }.getOrElse { previous.activity } }
                    val vehicle = async { runCatching { api.vehiclePricing() }.getOrElse { previous.vehiclePricing } }

                    LocalData(
                        resources = resourcesD.await(),
                        medicalProfile = medicalD.await(),
                        contacts = contactsD.await(),
                        visitHistory = visitsD.await(),
                        incidents = incidentsD.await(),
                        visitDocuments = provDocsD.await(),
                        visitDocRequests = reqDocsD.await(),
                        calendar = eventsD.await(),
                        statements = statementsD.await(),
                        membership = membershipD.await(),
                        patients = patientsD.await(),
                        diagnosisForceClose = diagnosisFC.await(),
                        serviceForceClose = serviceFC.await(),
                        activity = activity.await(),
                        vehiclePricing = vehicle.await(),
                    )
                }
                // This runs only after _data holds the newly assembled value.
                persist()
                Unit
            }.isSuccess
                .also { _offline.value = !it }
                .let { if (it) Result.success(Unit) else Result.failure(IllegalStateException()) }
        }
    }

    /**
     * "critical" maps to 0 and "urgent" to 1. Every other value, including an unknown one, maps to
     * 2.
     */
    private fun urgencyRank(u: String) = when (u) {
        "critical" -> 0; "urgent" -> 1; else -> 2
    }

    /** ادغام لیست سرور با مقدار پیشین؛ موارد حذف‌شده از سرور حفظ می‌شوند. */
    private fun <T, K> mergeBy(old: List<T>, changed: List<T>, key: (T) -> K): List<T> {
        // LinkedHashMap keeps the first-seen order. A changed item replaces its old entry in
        // place, and new keys are appended. For example, old [a1, b1] and changed [b2, c1] give
        // [a1, b2, c1]. If a key repeats, the last item wins.
        val map = LinkedHashMap<K, T>()
        old.forEach { map[key(it)] = it }
        changed.forEach { map[key(it)] = it }
        return map.values.toList()
    }

    suspend fun loadConfig(force: Boolean = false): AppConfig? = withContext(Dispatchers.IO) {
        // The cached config is returned unless force is set. A failed fetch returns null and
        // leaves the cached value unchanged.
        if (!force) _config.value?.let { return@withContext it }
        runCatching { api.config().data }.getOrNull()?.also { _config.value = it }
    }

    /** نسخه برنامه از سرور؛ در صورت خطا null. */
    suspend fun appVersion(): AppVersion? = withContext(Dispatchers.IO) {
        runCatching { api.appVersion("android", "1.7.0").data }.getOrNull()
    }

    suspend fun login(login: String, password: String): Result<Unit> = signInWith {
        api.login(LoginBody(login.trim(), password, ApiClient.deviceName))
    }

    /**
     * A blank or missing email is sent as null. The password is not trimmed.
     */
    suspend fun register(name: String, phone: String, email: String?, password: String): Result<Unit> = signInWith {
        api.register(
            RegisterBody(
                name.trim(),
                phone.trim(),
                email?.trim()?.takeIf { !it.isBlank() },
                password,
                password,
                ApiClient.currentLocale(),
                ApiClient.deviceName,
            )
        )
    }

    suspend fun sendCode(destination: String): Result<Unit> = call {
        api.sendOtp(OtpSendBody(destination.trim()))
        Unit
    }

    fun me() = session.user

    /** محاسبه پله کرایه خودرو برای سفر با مسافت km */
    fun vehicleQuote(km: Double): Long? =
        _data.value.vehiclePricing.find { km >= it.fromKm && (it.toKm == null || km <= it.toKm) }?.amount

}
