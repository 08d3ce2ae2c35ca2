/*
 * Declares the Hayat backend endpoints as suspending Retrofit methods, grouped by audience: app
 * config, authentication, the signed-in user's own data, public listings, institution staff tools
 * and admin tools. Retrofit generates the implementation, so each call suspends until the response
 * arrives and throws an HttpException for a non-2xx status. Responses decode in one of four ways:
 * into Envelope for a single payload, into Page for paged lists, into a bare response type, or
 * into a raw JsonObject where the body has no model. No path has a leading slash, so every path is
 * resolved relative to the base URL of the Retrofit instance.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

// Retrofit contract for the Hayat API.
interface HayatApi {

    @GET("config")
    suspend fun config(): Envelope<AppConfig>

    /**
     * Both query parameters are non-null, so every call sends platform and version as given, and
     * the answer decodes as one AppVersion inside an Envelope.
     */
    @GET("app/version")
    suspend fun appVersion(
        @Query("platform") platform: String,
        @Query("version") version: String,
    ): Envelope<AppVersion>

    // ------- auth -------
    @POST("auth/register")
    suspend fun register(@Body body: RegisterBody): TokenResponse

    /**
     * Like register, login decodes straight into TokenResponse with no Envelope around it.
     */
    @POST("auth/login")
    suspend fun login(@Body body: LoginBody): TokenResponse

    /**
     * The reply decodes as an untyped JsonObject, so any JSON object body is accepted, but a
     * non-object body fails to decode and the call throws.
     */
    @POST("auth/logout")
    suspend fun logout(): JsonObject

    @POST("auth/phone/send")
    suspend fun sendPhoneCode(): MessageResponse

    /**
     * The code sent by sendPhoneCode is checked here, and the reply carries the updated User.
     */
    @POST("auth/phone/verify")
    suspend fun verifyPhone(@Body body: CodeBody): Envelope<User>

    @POST("auth/phone/call")
    suspend fun requestPhoneCall(): Envelope<User>

    @POST("auth/otp/send")
    suspend fun sendOtp(@Body body: OtpSendBody): JsonObject

    /**
     * Completes the flow begun by sendOtp and, like login, yields a TokenResponse rather than an
     * Envelope.
     */
    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: OtpVerifyBody): TokenResponse

    @POST("auth/password/forgot")
    suspend fun forgotPassword(@Body body: ForgotBody): MessageResponse

    /**
     * Pairs with forgotPassword; both reply with only a MessageResponse and no user or token.
     */
    @POST("auth/password/reset")
    suspend fun resetPassword(@Body body: ResetBody): MessageResponse

    @GET("me")
    suspend fun me(): Envelope<User>

    @Multipart
    @POST("me/photo")
    suspend fun uploadPhoto(@Part photo: MultipartBody.Part): Envelope<User>

    @DELETE("me/photo")
    suspend fun deletePhoto(): Envelope<User>

    @POST("me/admin-applications")
    suspend fun applyAsAdmin(@Body body: AdminApplicationBody): MessageResponse

    @GET("me/applications")
    suspend fun myApplications(): Envelope<MyApplications>

    @GET("me/verifications")
    suspend fun myVerifications(): Envelope<List<MyVerification>>

    @POST("me/verifications")
    suspend fun requestVerification(@Body body: VerificationRequestBody): MessageResponse

    @POST("me/device-tokens")
    suspend fun registerDevice(@Body body: DeviceBody): JsonObject

    @HTTP(method = "DELETE", path = "me/device-tokens", hasBody = true)
    suspend fun removeDevice(@Body body: TokenBody): JsonObject

    // ------- people -------
    @GET("me/card")
    suspend fun card(): Envelope<DonorCard>

    /**
     * No page query is sent, so whichever page the server returns by default is the only one
     * fetched.
     */
    @GET("me/donations")
    suspend fun donations(): Page<Donation>

    @GET("me/notifications")
    suspend fun notifications(): Page<AppNotification>

    @POST("me/notifications/read-all")
    suspend fun readAll(): JsonObject

    /**
     * Retrofit URL-encodes path values by default, so a reference containing a slash stays inside
     * one segment instead of adding path levels.
     */
    @POST("requests/{ref}/volunteer")
    suspend fun volunteer(@Path("ref") reference: String): Envelope<Alert>

    // ------- public pages -------
    @GET("requests")
    suspend fun requests(
        @Query("province_id") provinceId: Int? = null,
        @Query("blood_group_id") bloodGroupId: Int? = null,
        @Query("page") page: Int = 1,
    ): Page<BloodRequest>

    @GET("requests/{ref}")
    suspend fun request(@Path("ref") reference: String): Envelope<BloodRequest>

    @GET("provinces")
    suspend fun provinces(): Envelope<List<Province>>

    @GET("provinces/{id}/districts")
    suspend fun districts(@Path("id") provinceId: Int): Envelope<List<District>>

    @GET("institutions")
    suspend fun institutions(
        @Query("province_id") provinceId: Int?,
        @Query("page") page: Int = 1,
    ): Page<DirectoryInstitution>

    /**
     * The since value is sent exactly as the caller formats it, since this method does no date
     * handling.
     */
    @GET("sync")
    suspend fun sync(@Query("since") since: String): Envelope<SyncResponse>

    // ------- my requests -------
    @GET("me/requests")
    suspend fun myRequests(): Page<MyRequest>

    @POST("me/requests/{ref}/cancel")
    suspend fun cancelMyRequest(@Path("ref") reference: String): MessageResponse

    // ------- staff -------
    @GET("staff/institutions")
    suspend fun staffInstitutions(): Envelope<List<StaffInstitution>>

    /**
     * Uses the same path as the public requests listing but with POST, and decodes into a bare
     * CreatedCommunityRequest instead of an Envelope.
     */
    @POST("requests")
    suspend fun createCommunityRequest(@Body body: CommunityRequestBody): CreatedCommunityRequest

    /**
     * Each part in the list must be fully built by the caller, fields and files alike, because no
     * names are given in the annotation.
     */
    @Multipart
    @POST("me/institutions")
    suspend fun registerInstitution(@Part parts: List<MultipartBody.Part>): JsonObject

    @Multipart
    @POST("me/institutions/{slug}/documents")
    suspend fun addInstitutionDocument(
        @Path("slug") slug: String,
        @Part document: MultipartBody.Part,
    ): JsonObject

    /**
     * This and the other staff/institutions/{slug} calls are scoped to one institution by the slug
     * path segment.
     */
    @GET("staff/institutions/{slug}/requests")
    suspend fun staffRequests(@Path("slug") slug: String): Page<BloodRequest>

    @POST("staff/institutions/{slug}/requests")
    suspend fun createRequest(
        @Path("slug") slug: String,
        @Body body: CreateRequestBody,
    ): Envelope<BloodRequest>

    /**
     * The response type PushResponse is shared with adminPushRequest, which targets the same
     * action without an institution slug.
     */
    @POST("staff/institutions/{slug}/requests/{ref}/push")
    suspend fun staffPushRequest(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
    ): PushResponse

    @POST("staff/institutions/{slug}/requests/{ref}/status")
    suspend fun staffRequestStatus(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
        @Body body: StatusBody,
    ): Envelope<BloodRequest>

    /**
     * Takes the same PauseBody as the admin pauseAlerts, but returns a BloodRequest rather than an
     * AdminRequest.
     */
    @POST("staff/institutions/{slug}/requests/{ref}/alerts")
    suspend fun staffPauseAlerts(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
        @Body body: PauseBody,
    ): Envelope<BloodRequest>

    /**
     * Shares RequestDecisionBody with the admin decideRequest call.
     */
    @POST("staff/institutions/{slug}/requests/{ref}/verify")
    suspend fun staffVerifyRequest(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
        @Body body: RequestDecisionBody,
    ): Envelope<BloodRequest>

    @POST("staff/institutions/{slug}/requests/{ref}/escalate")
    suspend fun staffEscalate(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
    ): MessageResponse

    @GET("staff/institutions/{slug}/requests/{ref}/matches")
    suspend fun staffMatches(
        @Path("slug") slug: String,
        @Path("ref") reference: String,
    ): Envelope<List<StaffMatch>>

    /**
     * Matches are addressed by the numeric id alone under the institution, not under a request
     * reference.
     */
    @POST("staff/institutions/{slug}/matches/{id}/status")
    suspend fun staffMatchStatus(
        @Path("slug") slug: String,
        @Path("id") matchId: Int,
        @Body body: StatusBody,
    ): Envelope<MatchStatusResult>

    @POST("staff/institutions/{slug}/matches/{id}/contact")
    suspend fun staffContact(
        @Path("slug") slug: String,
        @Path("id") matchId: Int,
    ): Envelope<DonorContact>

    /**
     * filter and q are non-null, so both are always in the query string; an empty q is sent as an
     * empty value, not left out.
     */
    @GET("staff/institutions/{slug}/donors")
    suspend fun staffDonors(
        @Path("slug") slug: String,
        @Query("filter") filter: String,
        @Query("q") q: String,
        @Query("page") page: Int = 1,
    ): Page<StaffDonor>

    @POST("staff/institutions/{slug}/donors/lookup")
    suspend fun lookupDonor(
        @Path("slug") slug: String,
        @Body body: LookupBody,
    ): Envelope<DonorLookup>

    /**
     * Shares its path with staffDonorMessage: this GET decodes the available options, while the
     * POST sends a DonorMessageBody.
     */
    @GET("staff/institutions/{slug}/donor-message")
    suspend fun staffDonorMessageOptions(
        @Path("slug") slug: String,
    ): Envelope<DonorMessageOptions>

    @POST("staff/institutions/{slug}/donor-message")
    suspend fun staffDonorMessage(
        @Path("slug") slug: String,
        @Body body: DonorMessageBody,
    ): DonorMessageResponse

    @GET("staff/institutions/{slug}/history")
    suspend fun staffHistory(
        @Path("slug") slug: String,
        @Query("page") page: Int = 1,
    ): Page<HistoryEntry>

    /**
     * Returns the same Page of HistoryEntry as staffHistory, filtered by kind instead of an
     * institution.
     */
    @GET("admin/history")
    suspend fun adminHistory(
        @Query("kind") kind: String,
        @Query("page") page: Int = 1,
    ): Page<HistoryEntry>

    @GET("staff/institutions/{slug}/offers")
    suspend fun staffOffers(@Path("slug") slug: String): Envelope<List<DonationOffer>>

    @GET("staff/institutions/{slug}/verifications")
    suspend fun pendingVerifications(@Path("slug") slug: String): Envelope<List<PendingVerification>>

    /**
     * The id path segment takes the donor profile id named by the parameter.
     */
    @POST("staff/institutions/{slug}/donors/{id}/verify")
    suspend fun verifyDonor(
        @Path("slug") slug: String,
        @Path("id") donorProfileId: Int,
        @Body body: VerifyDonorBody,
    ): Envelope<VerificationResult>

    @GET("staff/institutions/{slug}/donations/pending")
    suspend fun pendingDonations(@Path("slug") slug: String): Envelope<List<PendingDonation>>

    /**
     * Confirms an entry from pendingDonations by its id and returns the resulting Donation.
     */
    @POST("staff/institutions/{slug}/donations/{id}/verify")
    suspend fun verifyDonation(
        @Path("slug") slug: String,
        @Path("id") id: Int,
    ): Envelope<Donation>

    /**
     * Creates a donation directly from a RecordDonationBody, with no pending step before it.
     */
    @POST("staff/institutions/{slug}/donations")
    suspend fun recordDonation(
        @Path("slug") slug: String,
        @Body body: RecordDonationBody,
    ): Envelope<Donation>

    /**
     * The path is keyed by alert id under me, and the reply is the updated Alert.
     */
    @POST("me/alerts/{id}/respond")
    suspend fun respond(@Path("id") id: Int, @Body body: RespondBody): Envelope<Alert>

    // ------- alerts -------
    @GET("me/alerts/{id}")
    suspend fun alert(@Path("id") id: Int): Envelope<Alert>

    /**
     * When no page is given, Kotlin fills in 1, so a bare call fetches the first page.
     */
    @GET("me/alerts")
    suspend fun alerts(@Query("page") page: Int = 1): Page<Alert>

    @POST("me/availability/confirm")
    suspend fun confirmAvailability(): JsonObject

    // ------- donor toggles -------
    @GET("me/donor")
    suspend fun donor(): Envelope<Donor>

    /**
     * Both PUT calls replace donor settings and decode the updated Donor from the Envelope.
     */
    @PUT("me/donor")
    suspend fun updateDonor(@Body body: DonorProfileBody): Envelope<Donor>

    @PUT("me/availability")
    suspend fun setAvailability(@Body body: AvailabilityBody): Envelope<Donor>

    // ------- admin -------
    @GET("admin/overview")
    suspend fun adminOverview(): Envelope<AdminOverview>

    /**
     * With no arguments, the query is status=pending&page=1.
     */
    @GET("admin/requests")
    suspend fun adminRequests(
        @Query("status") status: String = "pending",
        @Query("page") page: Int = 1,
    ): Page<AdminRequest>

    @POST("admin/requests/{ref}/decide")
    suspend fun decideRequest(
        @Path("ref") reference: String,
        @Body body: RequestDecisionBody,
    ): Envelope<AdminRequest>

    @POST("admin/requests/{ref}/cancel")
    suspend fun cancelRequest(
        @Path("ref") reference: String,
        @Body body: ReasonBody,
    ): Envelope<AdminRequest>

    /**
     * The admin version of staffPauseAlerts, addressed by reference only.
     */
    @POST("admin/requests/{ref}/alerts")
    suspend fun pauseAlerts(
        @Path("ref") reference: String,
        @Body body: PauseBody,
    ): Envelope<AdminRequest>

    @POST("admin/requests/{ref}/push")
    suspend fun adminPushRequest(@Path("ref") reference: String): PushResponse

    @POST("admin/sitemap/rebuild")
    suspend fun rebuildSitemap(): Envelope<SitemapResult>

    @GET("admin/donor-message")
    suspend fun adminDonorMessageOptions(): Envelope<DonorMessageOptions>

    @POST("admin/donor-message")
    suspend fun adminDonorMessage(@Body body: DonorMessageBody): DonorMessageResponse

    @GET("admin/request-institutions")
    suspend fun requestInstitutions(): Envelope<List<RequestInstitutionOption>>

    @POST("admin/requests")
    suspend fun adminCreateRequest(@Body body: AdminCreateRequestBody): Envelope<AdminRequest>

    @GET("admin/phone-calls")
    suspend fun phoneCalls(): Envelope<List<AdminUser>>

    /**
     * search and status are always sent, and phone is added only when it is not null.
     */
    @GET("admin/users")
    suspend fun adminUsers(
        @Query("search") search: String,
        @Query("status") status: String,
        @Query("page") page: Int = 1,
        @Query("phone") phone: String? = null,
    ): Page<AdminUser>

    @POST("admin/users/{id}/status")
    suspend fun setUserStatus(
        @Path("id") id: Int,
        @Body body: StatusBody,
    ): Envelope<AdminUser>

    @POST("admin/province-admin-applications/{id}/decide")
    suspend fun decideApplication(
        @Path("id") id: Int,
        @Body body: DecideBody,
    ): Envelope<ProvinceAdminApplication>

    /**
     * role is left out of the URL when null, so by default all roles with pending status are
     * listed.
     */
    @GET("admin/province-admin-applications")
    suspend fun applications(
        @Query("status") status: String = "pending",
        @Query("role") role: String? = null,
    ): Page<ProvinceAdminApplication>

    /**
     * The default status sent is review.
     */
    @GET("admin/institutions")
    suspend fun adminInstitutions(@Query("status") status: String = "review"): Page<AdminInstitution>

    @POST("admin/institutions/{slug}/status")
    suspend fun setInstitutionStatus(
        @Path("slug") slug: String,
        @Body body: StatusBody,
    ): Envelope<AdminInstitution>

    /**
     * userPhone and revealUserPhone post the same PhoneActionBody to the same path and differ only
     * in whether the data decodes as AdminUser or RevealedPhone.
     */
    @POST("admin/users/{id}/phone")
    suspend fun userPhone(
        @Path("id") id: Int,
        @Body body: PhoneActionBody,
    ): Envelope<AdminUser>

    @POST("admin/users/{id}/phone")
    suspend fun revealUserPhone(
        @Path("id") id: Int,
        @Body body: PhoneActionBody,
    ): Envelope<RevealedPhone>
}
