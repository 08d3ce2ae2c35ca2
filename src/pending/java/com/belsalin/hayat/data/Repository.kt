package com.belsalin.hayat.data

// Another version's Repository members, held out of the build: they call API methods and
// models (LoginRequest, Session.SessionBundle, dashboard, map, transfers, resources, patients,
// vehiclePricing, ...) that HayatApi and this app's data classes do not have.

import android.content.Context
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.HayatApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class Repository(private val context: Context, val session: Session) {

    /**
     * A getter, not a stored field, so each call reads whatever ApiClient.api holds at that
     * moment.
     */
    private val api: HayatApi get() = ApiClient.api

    /** Login is identical for every role — same portal endpoint. */
    suspend fun login(mobile: String, passcode: String): Session.SessionBundle {
        val resp = api.login(LoginRequest(mobile, passcode))
        val bundle = session.applyLogin(
            resp.accessToken, resp.refreshToken, resp.profile, resp.hierarchy
        )
        // Device registration is best-effort; its failure never fails the login.
        runCatching { registerDeviceToken() }
        ApiClient.registerEchoAuth()
        return bundle
    }

    /** Re-pulls `/me`; returns null when no valid session remains. */
    suspend fun refreshProfile(): Session.SessionBundle? = runCatching {
        val resp = api.me().data
        session.updateUser(resp.user)
        session.applyHierarchy(resp.sessionRole, resp.hierarchy)
    }.getOrElse {
        // Only 401/403 clear the session; network or server errors return null but keep the user
        // signed in.
        if (it is HttpException && (it.code() == 401 || it.code() == 403)) {
            session.clear(); null
        } else null
    }

    fun cachedProfile(route: String) = session.cachedProfile(route)
    fun saveProfile(route: String, profile: StaffProfile) = session.saveProfile(route, profile)
    fun logout() { session.clear(); ApiClient.reset() }

    suspend fun registerDeviceToken() {
        // Prefers the stored token, else asks FCM; with neither, returns without calling the API.
        val token = session.pushToken ?: runCatching {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().token.await()
        }.getOrNull() ?: return
        // The result and any error are discarded.
        runCatching { api.registerDevice(DeviceTokenBody(token)) }
    }

    fun onNewPushToken(token: String) { }

    suspend fun dashboard() = api.dashboard().data
    suspend fun map() = api.map().data

    suspend fun requests(page: Int) = api.requests(page).data
    suspend fun requestDetail(id: Long) = api.requestDetail(id).data
    suspend fun accept(id: Long) = api.accept(id)
    suspend fun pledge(id: Long) = api.pledge(id)
    suspend fun report(id: Long, body: CampReportBody): ActionResponse =
        api.report(id, body)

    suspend fun recentReports(page: Int) = api.recentReports(page).data
    suspend fun stats() = api.stats().data

    suspend fun donors(request: DonorSearchRequest) = api.donors(request).data

    suspend fun transfers(page: Int) = api.transfers(page).data
    suspend fun transferDetail(id: Long) = api.transferDetail(id).data
    suspend fun receive(id: Long) = api.receive(id)

    suspend fun register(body: RegisterRequest) = api.register(body)

    suspend fun uploadPhoto(jpeg: ByteArray) {
        val part = MultipartBody.Part.createFormData(
            "photo", "photo.jpg",
            jpeg.toRequestBody("image/jpeg".toMediaType())
        )
        // The response is the updated user, which replaces the one held in the session.
        session.updateUser(api.uploadPhoto(part).data)
    }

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
                    // finance() is requested once here and once more for statements.
                    val membershipD = async { runCatching { api.finance().membership }.getOrElse { previous.membership } }
                    val patientsD = async { runCatching { api.patients().data.map { it.toData(assignee) } }.getOrElse { previous.patients } }
                    val diagnosisFC = async { runCatching { api.diagnosisForceClose().data.map { it.toData() } }.getOrElse { previous.diagnosisForceClose } }
                    val serviceFC = async { runCatching { api.serviceForceClose().data.map { it.toData() } }.getOrElse { previous.serviceForceClose } }
                    val activity = async { runCatching { api.activityFeed().map { it.toData() } }.getOrElse { previous.activity } }
                    val vehicle = async { runCatching { api.vehiclePricing() }.getOrElse { previous.vehiclePricing } }

                    // A copy, so fields this sync does not fetch (such as the donor) keep their value.
                    previous.copy(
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

    /** محاسبه پله کرایه خودرو برای سفر با مسافت km */
    fun vehicleQuote(km: Double): Long? =
        _data.value.vehiclePricing.find { km >= it.fromKm && (it.toKm == null || km <= it.toKm) }?.amount

    /** プッシュ送信。 */
    suspend fun pushRequest(slug: String, ref: String): Result<String> = call {
        // Only the outcome string reaches the caller. Any other response fields are dropped.
        api.pushRequest(slug, ref).outcome
    }

    /** 個別メッセージのオプション。 */
    suspend fun donorMessageOptions(slug: String): Result<DonorMessageOptions> = call {
        api.donorMessageOptions(slug)
    }

    /** 個別メッセージ送信。 */
    suspend fun donorMessage(
        slug: String,
        body: DonorMessageBody,
    ): Result<DonorMessageResponse> = call {
        api.donorMessage(slug, body)
    }

    /**
     * Register an institution in one step: creates the record, then attaches the
     * document when one was provided.
     */
    suspend fun registerInstitution(
        context: android.content.Context,
        type: String, name: String, provinceId: Int,
        address: String, phone: String?, licence: String?,
        document: android.net.Uri?
    ): Result<Unit> = call {
        val reg = api.registerInstitution(
            type, name, provinceId, address,
            phone?.takeIf { it.isNotBlank() }, licence?.takeIf { it.isNotBlank() }
        )
        val slug = reg.data.slug
        // The upload runs only after the record exists, so a failed upload leaves the institution
        // registered without its document.
        if (document != null) {
            api.addInstitutionDocument(slug, documentPart(context, document))
        }
    }

    /** Reads the picked document into a multipart file part. */
    fun documentPart(context: Context, uri: Uri): MultipartBody.Part {
        val resolver = context.contentResolver
        // An unknown type falls back to application/octet-stream.
        val mime = resolver.getType(uri) ?: "application/octet-stream"
        // The whole file is read into memory; if the stream cannot be opened, an empty body is
        // sent.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        return MultipartBody.Part.createFormData(
            "document", uri.lastPathSegment ?: "document",
            bytes.toRequestBody(mime.toMediaType())
        )
    }
}
