package com.belsalin.hayat.data

import android.content.Context
import android.net.Uri
import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.data.api.DonorMessageResponse
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.ui.theme.AppColors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * The data layer: wraps the API, keeps the session up to date and
 * caches the portal [AppConfig] (brand copy + palette).
 */
class Repository(private val context: Context, val session: Session) {

    /**
     * A getter, not a stored field, so each call reads whatever ApiClient.api holds at that
     * moment.
     */
    private val api: HayatApi get() = ApiClient.api
    private val _config = MutableStateFlow<AppConfig?>(null)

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

    /** Fetches and caches the portal branding; also pushes colours to session. */
    suspend fun loadConfig(force: Boolean = false): AppConfig? {
        // Served from cache unless forced. A failed fetch keeps the old cached value but still
        // returns null.
        if (!force && _config.value != null) return _config.value
        val config = runCatching { api.config().data }.getOrNull()
        if (config != null) {
            _config.value = config
            config.appColors?.let {
                AppColors.apply(it.primary, it.donate, it.success)
                // Joined as "primary|donate|success" for HayatApp to split on start, nulls
                // becoming empty strings: primary "#C8102E", donate null, success "#2E7D32" gives
                // "#C8102E||#2E7D32".
                session.appColors = listOf(it.primary, it.donate, it.success)
                    .joinToString("|") { c -> c.orEmpty() }
            }
        }
        return config
    }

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
    /**
     * A non-null slug selects the staff endpoint; null selects the admin one.
     */
    suspend fun donorMessage(slug: String?, body: DonorMessageBody): DonorMessageResponse =
        if (slug != null) api.staffDonorMessage(slug, body)
        else api.adminDonorMessage(body)

    suspend fun donorMessageOptions(slug: String?): DonorMessageOptions =
        (if (slug != null) api.staffDonorMessageOptions(slug)
         else api.adminDonorMessageOptions()).data

    suspend fun transfers(page: Int) = api.transfers(page).data
    suspend fun transferDetail(id: Long) = api.transferDetail(id).data
    suspend fun receive(id: Long) = api.receive(id)

    suspend fun register(body: RegisterRequest) = api.register(body)

    /**
     * A missing message becomes an empty string.
     */
    suspend fun pushRequest(slug: String?, ref: String): String =
        if (slug != null) api.staffPushRequest(slug, ref).message.orEmpty()
        else api.adminPushRequest(ref).message.orEmpty()

    suspend fun registerInstitution(
        type: String,
        name: String,
        provinceId: Int,
        address: String,
        phone: String,
        licence: String,
        document: Uri?,
        context: Context
    ) {
        val parts = mutableListOf(
            MultipartBody.Part.createFormData("type", type),
            MultipartBody.Part.createFormData("name", name),
            MultipartBody.Part.createFormData("province_id", provinceId.toString()),
            MultipartBody.Part.createFormData("address", address),
            MultipartBody.Part.createFormData("phone", phone),
            MultipartBody.Part.createFormData("license_number", licence)
        )
        // The document part is added only when a file was picked.
        document?.let { parts += documentPart(context, it) }
        api.registerInstitution(parts)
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

    suspend fun uploadPhoto(jpeg: ByteArray) {
        val part = MultipartBody.Part.createFormData(
            "photo", "photo.jpg",
            jpeg.toRequestBody("image/jpeg".toMediaType())
        )
        // The response is the updated user, which replaces the one held in the session.
        session.updateUser(api.uploadPhoto(part).data)
    }
}
