/*
 * Sits between the screens and the HayatApi client. Most methods make one API call inside the
 * shared call helper and return its Result, often trimming input or sending a blank note as null
 * first. The donor, alerts, blood requests and notifications are kept in one LocalData value,
 * which lives in a StateFlow and is mirrored to local-data.json through save. sync fills that
 * value from server changes, under a mutex, starting from the session's nextSince cursor. Sign-in
 * methods store the token, clear LocalData and then sync; signOut tries the server cleanup and
 * then clears the session and the data the same way.
 */
package com.belsalin.hayat.data

import android.content.Context
import android.net.Uri
import com.belsalin.hayat.BuildConfig
import com.belsalin.hayat.data.api.AdminApplicationBody
import com.belsalin.hayat.data.api.AdminCreateRequestBody
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.AdminOverview
import com.belsalin.hayat.data.api.AdminRequest
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.AppVersion
import com.belsalin.hayat.data.api.AvailabilityBody
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.CodeBody
import com.belsalin.hayat.data.api.CommunityRequestBody
import com.belsalin.hayat.data.api.CreateRequestBody
import com.belsalin.hayat.data.api.CreatedCommunityRequest
import com.belsalin.hayat.data.api.DecideBody
import com.belsalin.hayat.data.api.DeviceBody
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.data.api.District
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.DonationOffer
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.DonorCard
import com.belsalin.hayat.data.api.DonorContact
import com.belsalin.hayat.data.api.DonorLookup
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.data.api.DonorMessageResponse
import com.belsalin.hayat.data.api.DonorProfileBody
import com.belsalin.hayat.data.api.ForgotBody
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.HistoryEntry
import com.belsalin.hayat.data.api.LoginBody
import com.belsalin.hayat.data.api.LookupBody
import com.belsalin.hayat.data.api.MatchStatusResult
import com.belsalin.hayat.data.api.MyApplications
import com.belsalin.hayat.data.api.MyRequest
import com.belsalin.hayat.data.api.MyVerification
import com.belsalin.hayat.data.api.OtpSendBody
import com.belsalin.hayat.data.api.OtpVerifyBody
import com.belsalin.hayat.data.api.Page
import com.belsalin.hayat.data.api.PauseBody
import com.belsalin.hayat.data.api.PendingDonation
import com.belsalin.hayat.data.api.PendingVerification
import com.belsalin.hayat.data.api.PhoneActionBody
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.data.api.ReasonBody
import com.belsalin.hayat.data.api.RecordDonationBody
import com.belsalin.hayat.data.api.RegisterBody
import com.belsalin.hayat.data.api.RequestDecisionBody
import com.belsalin.hayat.data.api.RequestInstitutionOption
import com.belsalin.hayat.data.api.ResetBody
import com.belsalin.hayat.data.api.RespondBody
import com.belsalin.hayat.data.api.SitemapResult
import com.belsalin.hayat.data.api.StaffDonor
import com.belsalin.hayat.data.api.StaffInstitution
import com.belsalin.hayat.data.api.StaffMatch
import com.belsalin.hayat.data.api.StatusBody
import com.belsalin.hayat.data.api.TokenBody
import com.belsalin.hayat.data.api.TokenResponse
import com.belsalin.hayat.data.api.VerificationRequestBody
import com.belsalin.hayat.data.api.VerificationResult
import com.belsalin.hayat.data.api.VerifyDonorBody
import com.belsalin.hayat.ui.theme.AppColors
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The data layer: wraps the API, keeps the session up to date and
 * caches the portal [AppConfig] (brand copy + palette).
 */
class Repository(context: Context, val session: Session) {

    /**
     * This callback reads _data, which is assigned later in construction, so it must not run while
     * the constructor is still executing. It signs out and replaces the cached data, in memory and
     * on file, with an empty LocalData.
     */
    val api: HayatApi = ApiClient.create(context, session) {
        session.signOut()
        save(LocalData())
    }
    /**
     * The cache file lives in the app's private files directory. load and save are the only code
     * here that touch it.
     */
    private val file = File(context.filesDir, "local-data.json")
    private val json = ApiClient.json
    /**
     * Only sync takes this lock. Two overlapping syncs would each read the same previous data and
     * the same nextSince, and the later save would overwrite the earlier one.
     */
    private val syncLock = Mutex()

    /**
     * load() reads file and json, so those two declarations must stay above this one. The file is
     * read synchronously on whichever thread constructs the repository.
     */
    private val _data = MutableStateFlow(load())
    val data: StateFlow<LocalData> = _data

    /**
     * Only the read-only offline flow is public. Nothing in this class writes to this flag.
     */
    internal val _offline = MutableStateFlow(false)
    val offline: StateFlow<Boolean> = _offline

    private val _config = MutableStateFlow<AppConfig?>(null)
    val config: StateFlow<AppConfig?> = _config

    /**
     * The lock is held for the whole call, including any config reload, so a second sync waits
     * until the first one has saved and moved the cursor.
     */
    suspend fun sync(): Result<Unit> = syncLock.withLock {
        call {
            // When no cursor is stored yet, an empty string is sent in its place.
            val s = api.sync(session.nextSince.orEmpty()).data
            s.me?.let { session.updateUser(it) }
            val previous = _data.value
            // A full answer replaces each list; otherwise the changes are merged by key, and items
            // the server left out are kept.
            fun <T, K> merged(old: List<T>, changed: List<T>, key: (T) -> K) =
                if (s.full) changed else mergeBy(old, changed, key)
            // Alerts, requests and notifications each use their own key and ordering. Blood
            // requests are merged by reference, not by id. For requests, the comparator built with
            // this repository is passed inside the activated-at comparator.
            save(
                previous.copy(
                    alerts = merged(previous.alerts, s.alerts) { it.id }.sortedWith(SyncAlertsByNotifiedAtDesc),
                    requests = merged(previous.requests, s.requests) { it.reference }
                        .sortedWith(BloodRequestActivatedAtThenDesc(BloodRequestUrgencyComparator(this))),
                    notifications = merged(previous.notifications, s.notifications) { it.id }
                        .sortedWith(AppNotificationsByCreatedAtDesc),
                    unreadNotifications = s.unreadNotifications,
                    lastSync = s.serverTime,
                )
            )
            // The cursor moves only after the merged data has been saved. If api.sync throws, the
            // old cursor stays and the next sync asks for the same changes again.
            session.nextSince = s.nextSince
            // A changed config hash means the server's config (palette, groups) changed.
            if (s.configHash != null && s.configHash != session.configHash) {
                // The new hash is stored only when loadConfig returns a config. After a failed
                // fetch the old hash stays, so the next sync sees the mismatch again and retries.
                loadConfig(force = true)?.let { session.configHash = s.configHash }
            }
        }
    }

    /**
     * The mapping is critical → 0, urgent → 1, and any other value → 2. An unknown urgency
     * therefore ranks the same as an ordinary one.
     */
    internal fun urgencyRank(u: String) = when (u) {
        "critical" -> 0; "urgent" -> 1; else -> 2
    }

    /** ادغام لیست سرور با مقدار پیشین؛ موارد حذف‌شده از سرور حفظ می‌شوند. */
    private fun <T, K> mergeBy(old: List<T>, changed: List<T>, key: (T) -> K): List<T> {
        // LinkedHashMap keeps the position of the first insertion even when a later entry
        // overwrites the value. Example: old [1, 2] and changed [2', 3] give [1, 2', 3], with 2'
        // replacing 2 in its original place.
        val map = LinkedHashMap<K, T>()
        old.forEach { map[key(it)] = it }
        changed.forEach { map[key(it)] = it }
        return map.values.toList()
    }

    /** Fetches and caches the portal branding; also pushes colours to session. */
    suspend fun loadConfig(force: Boolean = false): AppConfig? = withContext(Dispatchers.IO) {
        // Without force, a cached config is returned with no network call. With force, the server
        // is always asked.
        if (!force) _config.value?.let { return@withContext it }
        // A failed request gives null here. The previously cached config and colours are then left
        // unchanged.
        val config = runCatching { api.config().data }.getOrNull()
        if (config != null) {
            _config.value = config
            config.appColors?.let {
                AppColors.apply(it.primary, it.donate, it.success)
                // A null colour becomes an empty segment, so primary "a", donate null and success
                // "c" are stored as "a||c". HayatApp splits this string on "|" at start-up to
                // restore the palette before the first frame.
                session.appColors = listOf(it.primary, it.donate, it.success)
                    .joinToString("|") { c -> c.orEmpty() }
            }
        }
        config
    }

    /** نسخه برنامه از سرور؛ در صورت خطا null. */
    suspend fun appVersion(): AppVersion? = withContext(Dispatchers.IO) {
        // The server gets the platform name and the installed version name. Any failure, including
        // a missing body, gives null instead of an error.
        runCatching { api.appVersion("android", BuildConfig.VERSION_NAME).data }.getOrNull()
    }

    /**
     * The login is trimmed but the password is sent exactly as typed.
     */
    suspend fun login(login: String, password: String): Result<Unit> = signInWith {
        api.login(LoginBody(login.trim(), password, ApiClient.deviceName))
    }

    /**
     * A blank email is sent as null. The password is sent twice, in two RegisterBody fields, along
     * with the current locale and the device name.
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

    /**
     * The response body is discarded. A verification code then goes to verifyCode, which signs in.
     */
    suspend fun sendCode(destination: String): Result<Unit> = call {
        api.sendOtp(OtpSendBody(destination.trim()))
        Unit
    }

    /**
     * Returns whatever user the session currently holds. It makes no network call.
     */
    fun me() = session.user

    suspend fun verifyCode(destination: String, code: String): Result<Unit> = signInWith {
        api.verifyOtp(OtpVerifyBody(destination.trim(), code.trim(), ApiClient.deviceName))
    }

    /**
     * Runs the sign-in [block], stores the returned token and user in the session,
     * resets the local data and then syncs.
     */
    private suspend fun signInWith(block: suspend () -> TokenResponse): Result<Unit> = call {
        val res = block()
        // The token and user are stored before the sync below runs, so that sync belongs to the
        // new account.
        session.signIn(res.token, res.user)
        // Clearing LocalData before syncing stops the previous account's alerts and requests from
        // being merged into the new account's data when the sync is not full.
        save(LocalData())
        // The Result that sync() returns is not checked here.
        sync()
        Unit
    }

    /**
     * Both server calls run before session.signOut(), while the session still holds the push token
     * and user. Each has its own runCatching, so a failure in removeDevice does not stop logout
     * from running.
     */
    suspend fun signOut() {
        // Server-side cleanup is best effort; the local session is cleared regardless.
        withContext(Dispatchers.IO) {
            runCatching {
                session.pushToken?.let { token ->
                    api.removeDevice(TokenBody(token))
                }
            }
            runCatching { api.logout() }
        }
        // This runs after the server calls whether they succeeded or not. save then also empties
        // the cache file.
        session.signOut()
        save(LocalData())
    }

    suspend fun refreshMe() {
        withContext(Dispatchers.IO) {
            // When signed out, nothing is requested. A failed request leaves the stored user as it
            // was.
            if (!session.isSignedIn()) return@withContext
            runCatching { api.me().data }.getOrNull()?.let { session.updateUser(it) }
        }
    }

    suspend fun refreshDonor(): Donor? = withContext(Dispatchers.IO) {
        // Returns null on any failure and keeps the cached donor. Only a fetched donor replaces
        // it.
        val donor = runCatching { api.donor().data }.getOrNull()
        if (donor != null) save(_data.value.copy(donor = donor))
        donor
    }

    suspend fun setAvailable(available: Boolean): Result<Unit> = call {
        // true maps to "available" and false to "temporarily_unavailable". The donor returned by
        // the server replaces the cached one.
        val donor = api.setAvailability(AvailabilityBody(if (available) "available" else "temporarily_unavailable")).data
        save(_data.value.copy(donor = donor))
    }

    /** Confirm availability, then reload the donor. */
    suspend fun confirmAvailable(): Result<Unit> = call {
        api.confirmAvailability()
        // If this reload fails it only returns null. The confirmation above still counts as done.
        refreshDonor()
        Unit
    }

    /** Save the donor profile and keep the returned donor locally. */
    suspend fun updateDonor(body: DonorProfileBody): Result<Donor> = call {
        val d = api.updateDonor(body).data
        // The donor is saved locally before it is returned as the Result value.
        save(_data.value.copy(donor = d)); d
    }

    /** The districts of a province, for the district picker. */
    suspend fun districts(provinceId: Int): Result<List<District>> = call { api.districts(provinceId).data }

    /** Volunteer to cover an alert by its reference. */
    suspend fun volunteer(reference: String): Result<Alert> = call {
        // The updated alert is merged into the cached alert list, so screens that watch data see
        // the change.
        val resp = api.volunteer(reference).data
        replaceAlert(resp); resp
    }

    /** Send a phone verification code; returns the response's dev code. */
    suspend fun sendPhoneCode(): Result<String> = call { api.sendPhoneCode().devCode.orEmpty() }

    /** Confirm the phone code, then store the returned user in the session. */
    suspend fun verifyPhone(code: String): Result<Unit> = call {
        // The code is trimmed before it is sent.
        session.updateUser(api.verifyPhone(CodeBody(code.trim())).data)
    }

    // ── Phone call via backend ──────────────────────────────────────
    suspend fun requestPhoneCall(): Result<Unit> = call {
        val env = api.requestPhoneCall()
        // The server answers with the updated user, which replaces the one in the session.
        session.updateUser(env.data)
    }

    // ── Photos ──────────────────────────────────────────────────────
    suspend fun uploadPhoto(jpeg: ByteArray): Result<Unit> = call {
        // The JPEG bytes go in a form field named "photo" with the fixed file name photo.jpg.
        val part = MultipartBody.Part.createFormData(
            "photo", "photo.jpg", jpeg.toRequestBody("image/jpeg".toMediaTypeOrNull())
        )
        val env = api.uploadPhoto(part)
        session.updateUser(env.data)
    }

    suspend fun deletePhoto(): Result<Unit> = call {
        val env = api.deletePhoto()
        session.updateUser(env.data)
    }

    // ── Password reset ──────────────────────────────────────────────
    suspend fun forgotPassword(login: String): Result<String?> = call {
        // Unlike sendPhoneCode, a missing devCode stays null here.
        api.forgotPassword(ForgotBody(login.trim())).devCode
    }

    suspend fun resetPassword(phone: String, code: String, password: String): Result<String> = call {
        // The new password is sent twice, as in register. The phone and code are trimmed.
        api.resetPassword(ResetBody(phone.trim(), code.trim(), password, password)).message.orEmpty()
    }

    suspend fun alert(id: Int): Result<Alert> = call {
        // The alert fetched by id is merged into the cache before it is returned.
        val alert = api.alert(id).data
        replaceAlert(alert)
        alert
    }

    // ── Alerts
    suspend fun respond(id: Int, accept: Boolean): Result<Alert> = call {
        // The answer is "accept" or "decline". The alert the server returns replaces the cached
        // one with the same id.
        val a = api.respond(id, RespondBody(if (accept) "accept" else "decline")).data
        replaceAlert(a); a
    }

    // ── Blood requests
    suspend fun request(reference: String): Result<BloodRequest> = call { api.request(reference).data }
    suspend fun requests(provinceId: Int?, groupId: Int?): Result<List<BloodRequest>> =
        call { api.requests(provinceId, groupId).data }

    // ── Provinces
    suspend fun provinces(): Result<List<Province>> = call { api.provinces().data.sortedBy { it.id } }

    // ── Donor self-service
    suspend fun donations(): Result<List<Donation>> = call { api.donations().data }
    suspend fun card(): Result<DonorCard> = call { api.card().data }

    // ── Helpers
    // Merges the changed alert into the stored alerts and keeps them newest first.
    private fun replaceAlert(a: Alert) {
        // This list is ordered by descending id, not by the notified-at order that sync uses.
        // Example: cached [5, 3] plus alert 4 gives [5, 3, 4], which sorts to [5, 4, 3]. An alert
        // with an id already in the list replaces that entry.
        save(_data.value.copy(alerts = (mergeBy(_data.value.alerts, listOf(a)) { it.id }).sortedByDescending { it.id }))
    }

    suspend fun readAllNotifications(): Result<Unit> = call {
        // The local change happens only after this call returns. If the call throws, the
        // notifications and the counter stay as they were.
        api.readAll()
        // Notifications that already have a readAt keep their original timestamp; only unread ones
        // get the "now" marker.
        // Mark every notification as read locally and reset the unread counter
        save(
            _data.value.copy(
                notifications = _data.value.notifications.map { it.copy(readAt = it.readAt ?: "now") },
                unreadNotifications = 0
            )
        )
    }

    // ─── HOSPITAL STAFF ───

    suspend fun staffInstitutions(): Result<List<StaffInstitution>> = call {
        api.staffInstitutions().data
    }

    suspend fun pendingVerifications(slug: String): Result<List<PendingVerification>> = call {
        api.pendingVerifications(slug).data
    }

    suspend fun staffOffers(slug: String): Result<List<DonationOffer>> = call {
        api.staffOffers(slug).data
    }

    // ─── VERIFICATION REQUEST ───

    suspend fun myVerifications(): Result<List<MyVerification>> = call {
        api.myVerifications().data
    }

    suspend fun requestVerification(type: String, institutionId: Int): Result<String> = call {
        // A missing message becomes an empty string.
        api.requestVerification(VerificationRequestBody(type, institutionId)).message ?: ""
    }

    // ---- Staff / 医護系: 献血候補者 ----
    /** 献血候補者一覧（検索・フィルタ・ページネーション）。
     *  空白のみのqは空文字として送る。 */
    suspend fun staffDonors(
        slug: String,
        filter: String?,
        q: String?,
        page: Int,
    ): Result<Page<StaffDonor>> = call {
        // Both are always sent; a blank search term goes out empty: "  ab " sends "ab", while "
        // " sends "".
        api.staffDonors(slug, filter = filter.orEmpty(), q = q?.trim().orEmpty(), page = page)
    }

    /**
     * A non-null slug selects the staff endpoint; null selects the admin one. A missing message
     * becomes an empty string.
     */
    suspend fun pushRequest(slug: String?, ref: String): Result<String> = call {
        // Exactly one of the two endpoints is called. The slug never reaches the admin one.
        if (slug != null) api.staffPushRequest(slug, ref).message.orEmpty()
        else api.adminPushRequest(ref).message.orEmpty()
    }

    /**
     * Same choice as pushRequest: a slug selects the staff options, and null selects the admin
     * ones.
     */
    suspend fun donorMessageOptions(slug: String?): Result<DonorMessageOptions> = call {
        (if (slug != null) api.staffDonorMessageOptions(slug)
         else api.adminDonorMessageOptions()).data
    }

    suspend fun donorMessage(slug: String?, body: DonorMessageBody): Result<DonorMessageResponse> = call {
        // The whole response is returned, not its data field.
        if (slug != null) api.staffDonorMessage(slug, body)
        else api.adminDonorMessage(body)
    }

    // ---- Staff / 医護系: 献血者手動照合 ----
    /** 照合（検索語はtrimして送る）。 */
    suspend fun lookupDonor(slug: String, query: String): Result<DonorLookup> = call {
        // The query is trimmed, so surrounding spaces never reach the lookup.
        api.lookupDonor(slug, LookupBody(query.trim())).data
    }

    /** 手動照合記録。 */
    suspend fun verifyDonor(
        slug: String,
        donorProfileId: Int,
        body: VerifyDonorBody,
    ): Result<VerificationResult> = call {
        api.verifyDonor(slug, donorProfileId, body).data
    }

    /** 未確認の献血一覧。 */
    suspend fun pendingDonations(slug: String): Result<List<PendingDonation>> = call {
        api.pendingDonations(slug).data
    }

    suspend fun verifyDonation(slug: String, id: Int): Result<Donation> =
        call { api.verifyDonation(slug, id).data }

    // ── Staff portal ───────────────────────────────────────────────────
    suspend fun staffRequests(slug: String): Result<List<BloodRequest>> =
        call { api.staffRequests(slug).data }

    suspend fun createRequest(slug: String, body: CreateRequestBody): Result<BloodRequest> =
        call { api.createRequest(slug, body).data }

    suspend fun staffHistory(slug: String): Result<List<HistoryEntry>> =
        call { api.staffHistory(slug).data }

    suspend fun staffMatches(slug: String, ref: String): Result<List<StaffMatch>> =
        call { api.staffMatches(slug, ref).data }

    suspend fun staffContact(slug: String, matchId: Int): Result<DonorContact> =
        call { api.staffContact(slug, matchId).data }

    // ---- Staff scope ----
    // Each call goes through the shared call helper; blank reasons are sent as null.

    suspend fun staffMatchStatus(slug: String, matchId: Int, status: String): Result<MatchStatusResult> = call {
        api.staffMatchStatus(slug, matchId, StatusBody(status)).data
    }
    suspend fun staffVerifyRequest(slug: String, ref: String, approve: Boolean, reason: String?): Result<BloodRequest> = call {
        // false is sent as "reject". An empty or whitespace-only reason is sent as null.
        api.staffVerifyRequest(slug, ref, RequestDecisionBody(if (approve) "approve" else "reject", reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun staffRequestStatus(slug: String, ref: String, status: String, reason: String?): Result<BloodRequest> = call {
        // The status string is passed as given. Only the reason is cleared when blank.
        api.staffRequestStatus(slug, ref, StatusBody(status, reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun staffEscalate(slug: String, ref: String): Result<String> = call {
        // A missing message becomes an empty string.
        api.staffEscalate(slug, ref).message.orEmpty()
    }
    suspend fun staffPauseAlerts(slug: String, ref: String, paused: Boolean): Result<BloodRequest> = call {
        api.staffPauseAlerts(slug, ref, PauseBody(paused)).data
    }

    /** Records a donation dated today, optionally tied to a match request. */
    suspend fun recordDonation(slug: String, donorProfileId: Int, matchId: Int?): Result<Donation> = call {
        // The date is the device's current day in its default time zone, in ISO year-month-day
        // form. A null matchId records the donation without linking it to a match.
        api.recordDonation(
            slug,
            RecordDonationBody(
                donorProfileId = donorProfileId,
                donatedOn = LocalDate.now().toString(),
                matchId = matchId,
            ),
        ).data
    }

    /** Public institution directory, optionally filtered by province. */
    suspend fun directoryInstitutions(provinceId: Int?): Result<List<DirectoryInstitution>> = call {
        api.institutions(provinceId).data
    }

    /** Creates a community request. */
    suspend fun createCommunityRequest(body: CommunityRequestBody): Result<CreatedCommunityRequest> = call {
        // The response is returned as a whole, not its data field.
        api.createCommunityRequest(body)
    }

    suspend fun myRequests(): Result<List<MyRequest>> = call { api.myRequests().data }

    /**
     * A missing message becomes an empty string.
     */
    suspend fun cancelMyRequest(ref: String): Result<String> = call { api.cancelMyRequest(ref).message.orEmpty() }

    /** Institutions with the given status (admin). */
    suspend fun adminInstitutions(status: String): Result<List<AdminInstitution>> = call {
        api.adminInstitutions(status).data
    }

    /**
     * Changes an institution's status; a blank reason is sent as null.
     */
    suspend fun setInstitutionStatus(slug: String, status: String, reason: String?): Result<AdminInstitution> = call {
        // A whitespace-only reason counts as blank and goes out as null.
        api.setInstitutionStatus(slug, StatusBody(status, reason?.takeIf { it.isNotBlank() })).data
    }

    suspend fun applications(status: String, role: String? = null): Result<List<ProvinceAdminApplication>> =
        call { api.applications(status, role).data }

    suspend fun myApplications(): Result<MyApplications> = call { api.myApplications().data }

    suspend fun applyAsAdmin(body: AdminApplicationBody): Result<String> =
        call { api.applyAsAdmin(body).message.orEmpty() }

    /** Shared multipart builder. */
    private fun documentPart(context: Context, uri: Uri): MultipartBody.Part {
        // When the resolver reports no type, the part is labelled application/octet-stream and
        // named with the jpg extension.
        val type = context.contentResolver.getType(uri) ?: "application/octet-stream"
        // The whole file is read into memory. If the stream cannot be opened, an empty body is
        // sent instead of failing.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        // Example mappings: application/pdf gives pdf, image/png gives png, and any other type,
        // such as image/webp, gives jpg.
        val ext = when {
            type == "application/pdf" -> "pdf"
            type.contains("png") -> "png"
            else -> "jpg"
        }
        // toMediaType throws on a malformed type string, where the photo upload uses
        // toMediaTypeOrNull.
        val body = bytes.toRequestBody(type.toMediaType())
        // Every document goes in the field "document" with the file name licence.<ext>.
        return MultipartBody.Part.createFormData("document", "licence.$ext", body)
    }

    /**
     * Register an institution in one step: the record and, when one was picked, its document
     * go in one multipart request. A blank phone or licence is sent empty.
     */
    suspend fun registerInstitution(
        context: Context,
        type: String, name: String, provinceId: Int,
        address: String, phone: String?, licence: String?,
        document: Uri?
    ): Result<Unit> = call {
        // Every field is sent as a plain form part without trimming. The province id is converted
        // to text.
        val parts = mutableListOf(
            MultipartBody.Part.createFormData("type", type),
            MultipartBody.Part.createFormData("name", name),
            MultipartBody.Part.createFormData("province_id", provinceId.toString()),
            MultipartBody.Part.createFormData("address", address),
            MultipartBody.Part.createFormData("phone", phone.orEmpty()),
            MultipartBody.Part.createFormData("license_number", licence.orEmpty())
        )
        // The document part is added last, and only when a file was picked. Otherwise the request
        // carries just the text fields.
        document?.let { parts += documentPart(context, it) }
        api.registerInstitution(parts)
        Unit
    }

    /** Attaches a document to an existing institution. */
    suspend fun addInstitutionDocument(context: Context, slug: String, uri: Uri): Result<Unit> =
        call { api.addInstitutionDocument(slug, documentPart(context, uri)); Unit }

    /** Decides an application; a blank note is sent as null. */
    suspend fun decideApplication(id: Int, decision: String, note: String?): Result<ProvinceAdminApplication> = call {
        // A note that is only whitespace is sent as null.
        api.decideApplication(id, DecideBody(decision, note?.takeIf { it.isNotBlank() })).data
    }

    /** The institutions a request can be created for. */
    suspend fun requestInstitutions(): Result<List<RequestInstitutionOption>> = call {
        api.requestInstitutions().data
    }

    suspend fun adminCreateRequest(body: AdminCreateRequestBody): Result<AdminRequest> = call {
        api.adminCreateRequest(body).data
    }

    /** Admin history entries of the given [kind]. */
    suspend fun adminHistory(kind: String): Result<List<HistoryEntry>> = call {
        api.adminHistory(kind).data
    }

    /** Overview/statistics for the admin. */
    suspend fun adminOverview(): Result<AdminOverview> = call {
        api.adminOverview().data
    }

    suspend fun adminRequests(status: String): Result<List<AdminRequest>> = call {
        api.adminRequests(status).data
    }

    // moderation
    suspend fun decideRequest(ref: String, approve: Boolean, reason: String?): Result<AdminRequest> = call {
        // This mirrors staffVerifyRequest: approve or reject, with a blank reason sent as null.
        api.decideRequest(ref, RequestDecisionBody(if (approve) "approve" else "reject", reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun pauseAlerts(ref: String, paused: Boolean): Result<AdminRequest> =
        call { api.pauseAlerts(ref, PauseBody(paused)).data }
    suspend fun cancelRequest(ref: String, reason: String): Result<AdminRequest> =
        call { api.cancelRequest(ref, ReasonBody(reason)).data }

    // admin → users
    suspend fun adminUsers(search: String, status: String, phone: String? = null): Result<List<AdminUser>> =
        call { api.adminUsers(search = search.trim(), status = status, phone = phone).data }
    /**
     * Returns admin user records, the same type that adminUsers returns.
     */
    suspend fun phoneCalls(): Result<List<AdminUser>> = call { api.phoneCalls().data }
    /**
     * Only the phone string is taken from the returned data.
     */
    suspend fun revealUserPhone(id: Int): Result<String> =
        call { api.revealUserPhone(id, PhoneActionBody("reveal")).data.phone }

    suspend fun confirmUserPhone(id: Int, note: String?): Result<AdminUser> = call {
        // A whitespace-only note is sent as null.
        api.userPhone(id, PhoneActionBody(action = "confirm", note = note?.takeIf { it.isNotBlank() })).data
    }

    suspend fun revokeUserPhone(id: Int, reason: String?): Result<AdminUser> = call {
        // The reason is passed through as given. It goes in the reason field, where confirm uses
        // the note field.
        api.userPhone(id, PhoneActionBody(action = "revoke", reason = reason)).data
    }

    suspend fun setUserStatus(id: Int, suspend: Boolean, reason: String?): Result<AdminUser> = call {
        // true sends "suspended" and false sends "active". A blank reason becomes null.
        api.setUserStatus(
            id,
            StatusBody(if (suspend) "suspended" else "active", reason?.takeIf { it.isNotBlank() })
        ).data
    }

    suspend fun rebuildSitemap(): Result<SitemapResult> = call { api.rebuildSitemap().data }

    // ── Push tokens ──────────────────────────────────────────────────────────

    /** Stores the new push token in the session. */
    fun onNewPushToken(token: String) {
        // This only stores the token. Registering it with the server is left to
        // registerPushTokenIfNeeded, which checks the sign-in state.
        session.pushToken = token
    }

    /** Registers the stored push token with the server when signed in, once per token. */
    suspend fun registerPushTokenIfNeeded() = withContext(Dispatchers.IO) {
        // Does nothing until a token has been received, for example from the fetch HayatApp
        // starts.
        val token = session.pushToken ?: return@withContext
        if (!session.isSignedIn()) return@withContext
        // Skips the call when this exact token was already registered. A new token fails this
        // check and is sent.
        if (session.registeredPushToken == token) return@withContext
        runCatching {
            api.registerDevice(DeviceBody("android", token, ApiClient.deviceName, BuildConfig.VERSION_NAME))
            // This is set only after registerDevice returns normally. A failed attempt leaves the
            // old value, so the next call tries again.
            session.registeredPushToken = token
        }
        // The function returns Unit, not a Result, so callers cannot tell whether registration
        // happened.
        Unit
    }

    // ── Local persistence ────────────────────────────────────────────────────

    private fun load(): LocalData = runCatching {
        // A missing, unreadable or undecodable file gives an empty LocalData, so construction
        // never fails because of the cache.
        json.decodeFromString(LocalData.serializer(), file.readText())
    }.getOrDefault(LocalData())

    private fun save(d: LocalData) {
        // Memory is updated first, so collectors see the new data even when the write below fails.
        // In that case the file lags behind until the next successful save.
        _data.value = d
        runCatching { file.writeText(json.encodeToString(LocalData.serializer(), d)) }
    }
}
