// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// The in-memory state, loaded from stubs/seed.json (snake_case keys of the rows below; times may be
// relative: "now", "now-2h", "now+6h", "now-3d", "now-30m"; dates: "today", "today-120d").
//
// Seeded accounts (every password is "secret123"):
//   1 Donor One   +93700000001 donor@example.org  phone verified; donor HY-000001, A+, Kabul, identity
//                 and blood group verified, available; one alert (BR-1001, can respond), one unread
//                 notification, one verified donation, and a community request BR-1003 awaiting review.
//   2 Staff One   +93700000002 staff@example.org  staff of "kabul-central" with every permission.
//   3 Admin One   +93700000003 admin@example.org  admin with every capability, national.
//   4 New User    +93700000004 new@example.org    phone not verified, no donor profile.
//   5 Donor Two   +93700000005 donor2@example.org phone verified; donor HY-000002, O+, Kabul, identity
//                 verification pending at kabul-central, no device; a pending province-admin application.
// Institutions: 1 kabul-central (hospital, Kabul), 2 herat-blood-bank (blood bank, Herat), both active;
// 3 mazar-family-clinic (clinic, Balkh) under review. Requests: BR-1001 critical A+ at kabul-central
// (open), BR-1002 urgent O- at herat-blood-bank (open), BR-1003 B+ at kabul-central awaiting review.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AppColorsConfig
import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.Capabilities
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

@Serializable
data class Settings(
    var appName: String = "Hayat",
    var siteUrl: String = "https://app.example",
    var latestVersion: String = "1.7.0",
    var minVersion: String = "1.0.0",
    var downloadUrl: String? = null,
    var pageUrl: String? = null,
    var colors: AppColorsConfig = AppColorsConfig("#C8102E", "#D32F2F", "#2E7D32"),
    var foregroundSeconds: Int = 60,
    var backgroundMinutes: Int = 15,
    var disclaimer: String? = null,
    var sitemapBuiltAt: String? = null,
    var codeTtlMinutes: Int = 10,
    var donationIntervalDays: Int = 90,
    var messageWaitMinutes: Int = 60,
    var communityRequestsEnabled: Boolean = true,
    var authMethods: Map<String, Boolean> = mapOf("email_password" to true, "phone_password" to true, "sms_otp" to true, "email_otp" to true),
)

@Serializable data class BloodGroupRow(val id: Int, val code: String, val acceptsFrom: List<Int> = emptyList())
@Serializable data class ProvinceRow(val id: Int, val slug: String, val name: String)
@Serializable data class DistrictRow(val id: Int, val provinceId: Int, val name: String, val slug: String? = null)

/** Passwords are kept in plain text: this is a local stand-in. */
@Serializable
data class UserRow(
    val id: Int,
    var name: String,
    var phone: String? = null,
    var email: String? = null,
    var password: String = "",
    var locale: String = "fa",
    var status: String = "active",
    var phoneVerified: Boolean = false,
    var phoneVerificationMethod: String? = null,
    var phoneCallRequested: Boolean = false,
    var hasAvatar: Boolean = false,
    /** Stored roles (admin, province_admin, national_admin); donor and staff are derived. */
    var roles: MutableList<String> = mutableListOf(),
    var capabilities: Capabilities? = null,
    /** Province an admin works for (ignored when capabilities.national). */
    var provinceId: Int? = null,
    var createdAt: String = "",
    var updatedAt: Long = 0,
)

@Serializable
data class DonorRow(
    val id: Int,
    val userId: Int,
    var publicId: String = "",
    var bloodGroupId: Int? = null,
    var bloodGroupStatus: String = "unverified",
    var identityStatus: String = "unverified",
    var provinceId: Int? = null,
    var districtId: Int? = null,
    var sex: String? = null,
    /** available | temporarily_unavailable | unavailable */
    var availability: String = "available",
    var confirmedAt: String? = null,
    var lastDonationOn: String? = null,
    var updatedAt: Long = 0,
)

@Serializable
data class InstitutionRow(
    val id: Int,
    var slug: String,
    var name: String,
    /** hospital | blood_bank | clinic | laboratory */
    var type: String = "hospital",
    /** review | active | rejected | suspended */
    var status: String = "active",
    var provinceId: Int,
    var districtId: Int? = null,
    var address: String? = null,
    var phone: String? = null,
    var licenseNumber: String? = null,
    var documents: Int = 0,
    var ownerUserId: Int? = null,
    var statusReason: String? = null,
    var createdAt: String = "",
    var updatedAt: Long = 0,
)

@Serializable
data class StaffRow(val userId: Int, val institutionId: Int, val permissions: MutableSet<String> = StubState.PERMISSIONS.toMutableSet())

@Serializable
data class RequestRow(
    val id: Int,
    val reference: String,
    var institutionId: Int,
    var bloodGroupId: Int,
    var acceptedGroupIds: List<Int> = emptyList(),
    var unitsRequested: Int = 1,
    var unitsFulfilled: Int = 0,
    /** critical | urgent | normal */
    var urgency: String = "urgent",
    var neededBy: String? = null,
    /** pending_verification | active | donor_responding | coordination | fulfilled | closed | cancelled | rejected | expired */
    var status: String = "active",
    var statusReason: String? = null,
    /** staff | community | admin */
    var source: String = "staff",
    var createdByUserId: Int? = null,
    var patientReference: String? = null,
    var notes: String? = null,
    var alertsPaused: Boolean = false,
    var escalated: Boolean = false,
    var activatedAt: String? = null,
    var createdAt: String = "",
    var updatedAt: Long = 0,
)

/** An alert to a donor about a request; staff see the same row as a match / offer. */
@Serializable
data class AlertRow(
    val id: Int,
    val requestId: Int,
    val donorId: Int,
    /** notified | accepted | declined | arrived | no_show | donated | expired */
    var status: String = "notified",
    var volunteered: Boolean = false,
    var notifiedAt: String = "",
    var respondedAt: String? = null,
    var contactRevealed: Boolean = false,
    var updatedAt: Long = 0,
)

@Serializable
data class DonationRow(
    val id: Int,
    val reference: String,
    val donorId: Int,
    val institutionId: Int,
    var donatedOn: String,
    var type: String = "whole_blood",
    /** pending | verified */
    var status: String = "pending",
    var emergency: Boolean = false,
    var matchId: Int? = null,
    var recordedByUserId: Int? = null,
    var verifiedByUserId: Int? = null,
    var createdAt: String = "",
)

@Serializable
data class NotificationRow(
    val id: String,
    val userId: Int,
    val title: Map<String, String>,
    val body: Map<String, String>,
    val url: String? = null,
    var createdAt: String = "",
    var readAt: String? = null,
    var updatedAt: Long = 0,
)

@Serializable
data class AdminApplicationRow(
    val id: Int,
    val userId: Int,
    /** province_admin | national_admin */
    val role: String,
    val provinceId: Int? = null,
    val organization: String? = null,
    val position: String? = null,
    val motivation: String = "",
    /** pending | verified | approved | rejected */
    var status: String = "pending",
    var reviewedByUserId: Int? = null,
    var reviewNote: String? = null,
    var createdAt: String = "",
)

@Serializable
data class VerificationRow(
    val id: Int,
    val donorId: Int,
    val institutionId: Int,
    /** identity | blood_group */
    val type: String,
    /** pending | verified | rejected */
    var status: String = "pending",
    var notes: String? = null,
    var decidedAt: String? = null,
    var decidedByUserId: Int? = null,
    var createdAt: String = "",
)

@Serializable data class DeviceTokenRow(val userId: Int, val platform: String, val token: String, val deviceName: String, val appVersion: String, val createdAt: String = "")
@Serializable data class TokenRow(val userId: Int, val deviceName: String? = null, val createdAt: String = "")
/** A one-time code: purpose login (otp), phone (phone verification) or reset (password). */
@Serializable data class CodeRow(val destination: String, val purpose: String, val code: String, val expiresAt: Long, var used: Boolean = false)
@Serializable
data class HistoryRow(
    val id: Int,
    /** requests | users | phones | institutions | province_admins | donors | donations | messages */
    val kind: String,
    val action: String,
    val label: String,
    val actorUserId: Int? = null,
    val subject: String? = null,
    val institutionId: Int? = null,
    val note: String? = null,
    val createdAt: String = "",
)
@Serializable
data class DonorMessageRow(
    val id: Int, val senderUserId: Int, val institutionId: Int?, val title: String, val body: String,
    val provinceId: Int?, val bloodGroupIds: List<Int>, val validMinutes: Int?, val recipients: Int, val createdAt: Long,
)
/** A push message "delivered" to one device token. */
@Serializable data class PushRow(val userId: Int, val token: String, val title: String, val body: String, val url: String? = null, val createdAt: String = "")

@Serializable
class StubState(
    val settings: Settings = Settings(),
    val bloodGroups: MutableList<BloodGroupRow> = mutableListOf(),
    val provinces: MutableList<ProvinceRow> = mutableListOf(),
    val districts: MutableList<DistrictRow> = mutableListOf(),
    val users: MutableList<UserRow> = mutableListOf(),
    val donors: MutableList<DonorRow> = mutableListOf(),
    val institutions: MutableList<InstitutionRow> = mutableListOf(),
    val staff: MutableList<StaffRow> = mutableListOf(),
    val requests: MutableList<RequestRow> = mutableListOf(),
    val alerts: MutableList<AlertRow> = mutableListOf(),
    val donations: MutableList<DonationRow> = mutableListOf(),
    val notifications: MutableList<NotificationRow> = mutableListOf(),
    val applications: MutableList<AdminApplicationRow> = mutableListOf(),
    val verifications: MutableList<VerificationRow> = mutableListOf(),
    val deviceTokens: MutableList<DeviceTokenRow> = mutableListOf(),
    /** Bearer token -> owner. */
    val tokens: MutableMap<String, TokenRow> = mutableMapOf(),
    val codes: MutableList<CodeRow> = mutableListOf(),
    val history: MutableList<HistoryRow> = mutableListOf(),
    val donorMessages: MutableList<DonorMessageRow> = mutableListOf(),
    val pushes: MutableList<PushRow> = mutableListOf(),
) {
    /** Replies already given per Idempotency-Key (replayed on a retry). */
    @Transient val idempotency: MutableMap<String, Reply> = mutableMapOf()
    /** Every call served since the last reset. */
    @Transient val log: MutableList<LoggedCall> = mutableListOf()
    /** Uploaded avatars: user id -> (content type, bytes). */
    @Transient val avatars: MutableMap<Int, Pair<String, ByteArray>> = mutableMapOf()

    /** What GET config answers (with its hash), built from [settings] and [bloodGroups]. */
    val config: AppConfig get() = appConfig()

    // ---- lookups ----
    fun user(id: Int?) = users.find { it.id == id }
    fun userByLogin(login: String): UserRow? {
        val l = login.trim()
        return if ('@' in l) users.find { it.email.equals(l, ignoreCase = true) }
        else normalizePhone(l)?.let { p -> users.find { it.phone == p } }
    }
    fun donor(id: Int?) = donors.find { it.id == id }
    fun donorOf(userId: Int) = donors.find { it.userId == userId }
    fun institution(id: Int?) = institutions.find { it.id == id }
    fun institutionBySlug(slug: String) = institutions.find { it.slug == slug }
    fun request(ref: String) = requests.find { it.reference.equals(ref, ignoreCase = true) }
    fun requestById(id: Int) = requests.first { it.id == id }
    fun group(id: Int?) = bloodGroups.find { it.id == id }
    fun province(id: Int?) = provinces.find { it.id == id }
    fun district(id: Int?) = districts.find { it.id == id }
    fun staffRow(userId: Int, institutionId: Int) = staff.find { it.userId == userId && it.institutionId == institutionId }
    fun provinceOf(r: RequestRow) = institution(r.institutionId)!!.provinceId

    // ---- actions shared by several areas ----
    fun issueToken(user: UserRow, deviceName: String? = null): String {
        val t = "${user.id}|" + (1..40).map { TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)] }.joinToString("")
        tokens[t] = TokenRow(user.id, deviceName, nowIso())
        return t
    }

    /** A fresh random 6-digit code for [destination]; earlier unused codes for it stop working. */
    fun issueCode(destination: String, purpose: String): String {
        codes.filter { it.destination == destination && it.purpose == purpose }.forEach { it.used = true }
        val code = "%06d".format(random.nextInt(1_000_000))
        codes += CodeRow(destination, purpose, code, System.currentTimeMillis() + settings.codeTtlMinutes * 60_000L)
        return code
    }

    /** Uses up the code when it is right, unused and unexpired. */
    fun consumeCode(destination: String, purpose: String, code: String): Boolean {
        val row = codes.lastOrNull { it.destination == destination && it.purpose == purpose && !it.used } ?: return false
        if (row.code != code.trim() || row.expiresAt < System.currentTimeMillis()) return false
        row.used = true
        return true
    }

    /** An in-app notification, also "pushed" to each of the user's devices. */
    fun notify(userId: Int, titleEn: String, titleFa: String, bodyEn: String, bodyFa: String, url: String? = null): NotificationRow {
        val n = NotificationRow(UUID.randomUUID().toString(), userId, mapOf("en" to titleEn, "fa" to titleFa),
            mapOf("en" to bodyEn, "fa" to bodyFa), url, nowIso(), null, stamp())
        notifications += n
        deviceTokens.filter { it.userId == userId }.forEach { pushes += PushRow(userId, it.token, titleEn, bodyEn, url, n.createdAt) }
        return n
    }

    fun record(kind: String, action: String, label: String, actor: UserRow?, subject: String? = null, institutionId: Int? = null, note: String? = null) {
        history += HistoryRow(history.nextId { it.id }, kind, action, label, actor?.id, subject, institutionId, note, nowIso())
    }

    /** Adds an open (active) urgent A+ request at the first active institution, as if staff had created it. */
    fun addOpenRequestForTest(bloodGroupId: Int = 4, urgency: String = "urgent"): RequestRow {
        val inst = institutions.first { it.status == "active" }
        val now = nowIso()
        val r = RequestRow(requests.nextId { it.id }, nextReference("BR", requests.map { it.reference }), inst.id, bloodGroupId,
            group(bloodGroupId)!!.acceptsFrom, 1, urgency = urgency, neededBy = iso(System.currentTimeMillis() + 86_400_000),
            status = "active", source = "staff", activatedAt = now, createdAt = now, updatedAt = stamp())
        requests += r
        return r
    }

    fun requestUrl(r: RequestRow) = "${settings.siteUrl}/fa/requests/${r.reference}"

    fun nextReference(prefix: String, existing: List<String>): String {
        val n = existing.mapNotNull { it.substringAfter('-').toIntOrNull() }.maxOrNull() ?: 1000
        return "$prefix-${n + 1}"
    }

    companion object {
        val PERMISSIONS = listOf(
            "requests.view", "requests.manage", "requests.push", "matches.manage", "matches.contact",
            "donors.view", "donors.verify", "donors.message", "donations.record", "donations.verify", "history.view",
        )
        val OPEN = setOf("active", "donor_responding", "coordination")
        val ZONE: ZoneOffset = ZoneOffset.ofHoursMinutes(4, 30)
        private const val TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val random = SecureRandom()
        private var lastStamp = 0L

        /** Strictly increasing epoch millis, so "changed after since" never misses an item. */
        @Synchronized
        fun stamp(): Long {
            lastStamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
            return lastStamp
        }

        fun iso(ms: Long): String = OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        fun nowIso(): String = iso(System.currentTimeMillis())
        fun today(): LocalDate = LocalDate.now(ZONE)

        /** "+93700000001", "0700000001", "93 700 000 001" -> "+93700000001"; null when not a phone number. */
        fun normalizePhone(raw: String): String? {
            val digits = raw.filter { it.isDigit() }
            val p = when {
                raw.trim().startsWith("+") -> "+$digits"
                digits.startsWith("00") -> "+" + digits.drop(2)
                digits.startsWith("0") && digits.length == 10 -> "+93" + digits.drop(1)
                digits.startsWith("93") && digits.length == 11 -> "+$digits"
                else -> "+$digits"
            }
            return p.takeIf { raw.none { c -> c.isLetter() } && it.length in 11..16 }
        }

        @OptIn(ExperimentalSerializationApi::class)
        private val seedJson = Json(jsonIn) { namingStrategy = JsonNamingStrategy.SnakeCase }

        fun load(path: String = System.getProperty("hayat.stub.seed") ?: "stubs/seed.json"): StubState {
            val file = File(path)
            require(file.isFile) { "Hayat stub seed not found at ${file.absolutePath} (run from the project root)" }
            return seedJson.decodeFromString(serializer(), file.readText()).apply { settle() }
        }
    }

    /** Turns relative seed times into real ones and stamps every row. */
    private fun settle() {
        val t = stamp()
        users.forEach { it.createdAt = rel(it.createdAt); it.updatedAt = t }
        donors.forEach { d ->
            d.lastDonationOn = d.lastDonationOn?.let(::rel); d.confirmedAt = d.confirmedAt?.let(::rel); d.updatedAt = t
            if (d.publicId.isBlank()) d.publicId = "HY-%06d".format(d.id)
        }
        institutions.forEach { it.createdAt = rel(it.createdAt); it.updatedAt = t }
        requests.forEach {
            it.createdAt = rel(it.createdAt); it.neededBy = it.neededBy?.let(::rel); it.activatedAt = it.activatedAt?.let(::rel); it.updatedAt = t
            if (it.acceptedGroupIds.isEmpty()) it.acceptedGroupIds = group(it.bloodGroupId)?.acceptsFrom ?: listOf(it.bloodGroupId)
        }
        alerts.forEach { it.notifiedAt = rel(it.notifiedAt); it.respondedAt = it.respondedAt?.let(::rel); it.updatedAt = t }
        donations.forEach { it.donatedOn = rel(it.donatedOn); it.createdAt = rel(it.createdAt) }
        notifications.forEach { it.createdAt = rel(it.createdAt); it.readAt = it.readAt?.let(::rel); it.updatedAt = t }
        applications.forEach { it.createdAt = rel(it.createdAt) }
        verifications.forEach { it.createdAt = rel(it.createdAt) }
    }

    private fun rel(s: String): String {
        val m = Regex("""^(now|today)(?:([+-])(\d+)([mhd]))?$""").find(s.trim())
            ?: return s.ifBlank { nowIso() }
        val (base, sign, n, unit) = m.destructured
        val amount = (n.ifEmpty { "0" }.toLong()) * (if (sign == "-") -1 else 1)
        return if (base == "today") today().plusDays(if (unit == "d") amount else 0).toString()
        else {
            val minutes = when (unit) { "m" -> amount; "h" -> amount * 60; "d" -> amount * 1440; else -> 0 }
            iso(System.currentTimeMillis() + minutes * 60_000)
        }
    }
}

fun stamp() = StubState.stamp()
fun nowIso() = StubState.nowIso()
fun <T> List<T>.nextId(id: (T) -> Int) = (maxOfOrNull(id) ?: 0) + 1
