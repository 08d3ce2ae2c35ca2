// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// Turns state rows into the app's data/api models (what the API returns), plus the access checks
// (staff permissions, admin capabilities) that the handlers share.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AdminCan
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.AdminRequest
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.AppNotification
import com.belsalin.hayat.data.api.Availability
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.Capabilities
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.DonorCounts
import com.belsalin.hayat.data.api.HistoryEntry
import com.belsalin.hayat.data.api.IdCode
import com.belsalin.hayat.data.api.IdName
import com.belsalin.hayat.data.api.Labeled
import com.belsalin.hayat.data.api.MyRequest
import com.belsalin.hayat.data.api.NextStatus
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.data.api.RequestInstitution
import com.belsalin.hayat.data.api.User
import java.time.LocalDate

private val LABELS = mapOf(
    "donor_responding" to "Donor responding", "coordination" to "Coordinating", "pending_verification" to "Awaiting verification",
    "no_show" to "No show", "temporarily_unavailable" to "Temporarily unavailable", "review" to "Under review",
    "whole_blood" to "Whole blood", "double_red_cells" to "Double red cells", "blood_bank" to "Blood bank",
    "province_admin" to "Province admin", "national_admin" to "National admin", "new" to "New donor",
    "registered" to "Registered donor", "blood_group" to "Blood group",
)

fun lbl(value: String) = Labeled(value, LABELS[value] ?: value.replace('_', ' ').replaceFirstChar { it.uppercase() })

fun Capabilities?.any() = this != null && this != Capabilities()

// ---- users ----

fun StubState.hasWork(u: UserRow) =
    u.capabilities.any() || staff.any { it.userId == u.id && institution(it.institutionId)?.status == "active" }

fun StubState.avatarUrl(u: UserRow) = if (u.hasAvatar) "${StubServer.baseUrl}api/v1/users/${u.id}/avatar" else null

fun StubState.userView(u: UserRow) = User(
    id = u.id, name = u.name, phone = u.phone, email = u.email,
    phoneVerified = u.phoneVerified,
    phoneCallAvailable = !u.phoneVerified && u.phone != null,
    phoneCallRequested = u.phoneCallRequested,
    hasAvatar = u.hasAvatar, avatarUrl = avatarUrl(u),
    hasWork = hasWork(u),
    capabilities = u.capabilities?.takeIf { it.any() },
)

fun StubState.rolesOf(u: UserRow) = buildList {
    addAll(u.roles)
    if (donorOf(u.id) != null) add("donor")
    if (staff.any { it.userId == u.id }) add("staff")
}.distinct()

fun maskPhone(p: String?) = p?.let { if (it.length > 7) it.take(5) + "*".repeat(it.length - 7) + it.takeLast(2) else it }

fun StubState.adminUserView(u: UserRow, actor: UserRow): AdminUser {
    val caps = actor.capabilities ?: Capabilities()
    val self = u.id == actor.id
    return AdminUser(
        id = u.id, name = u.name, contact = maskPhone(u.phone) ?: u.email, roles = rolesOf(u), status = lbl(u.status),
        province = province(donorOf(u.id)?.provinceId ?: u.provinceId)?.name, donorId = donorOf(u.id)?.publicId,
        avatarUrl = avatarUrl(u), phoneVerified = u.phoneVerified, phoneVerificationMethod = u.phoneVerificationMethod,
        phoneCallRequested = u.phoneCallRequested, createdAt = u.createdAt,
        can = AdminCan(
            suspend = caps.manageUsers && !self && u.status == "active",
            reactivate = caps.manageUsers && !self && u.status == "suspended",
            verifyPhone = caps.verifyPhones && u.phone != null && !u.phoneVerified,
            revokePhone = caps.verifyPhones && u.phoneVerified,
        ),
    )
}

// ---- donors ----

fun StubState.eligibleAfter(d: DonorRow): String? =
    d.lastDonationOn?.let { LocalDate.parse(it).plusDays(settings.donationIntervalDays.toLong()).toString() }

fun StubState.eligibleNow(d: DonorRow) = eligibleAfter(d)?.let { !LocalDate.parse(it).isAfter(StubState.today()) } ?: true

fun level(d: DonorRow) = when {
    d.identityStatus == "verified" && d.bloodGroupStatus == "verified" -> "verified"
    d.bloodGroupId != null && d.provinceId != null -> "registered"
    else -> "new"
}

fun StubState.donorView(d: DonorRow): Donor {
    val verified = donations.filter { it.donorId == d.id && it.status == "verified" }
    return Donor(
        publicId = d.publicId, level = lbl(level(d)),
        bloodGroup = group(d.bloodGroupId)?.let { IdCode(it.id, it.code) },
        bloodGroupStatus = lbl(d.bloodGroupStatus), identityStatus = lbl(d.identityStatus),
        province = province(d.provinceId)?.let { IdName(it.id, it.name, it.slug) },
        district = district(d.districtId)?.let { IdName(it.id, it.name, it.slug) },
        availability = Availability(lbl(d.availability), d.confirmedAt),
        eligibleAfter = eligibleAfter(d), lastDonationOn = d.lastDonationOn,
        counts = DonorCounts(verified.size, verified.count { it.emergency }, alerts.count { it.donorId == d.id && it.status == "donated" }),
    )
}

// ---- requests and alerts ----

fun RequestRow.isOpen() = status in StubState.OPEN

fun StubState.requestView(r: RequestRow): BloodRequest {
    val inst = institution(r.institutionId)!!
    val g = group(r.bloodGroupId)!!
    val p = province(inst.provinceId)!!
    return BloodRequest(
        reference = r.reference, status = lbl(r.status), urgency = lbl(r.urgency), bloodGroup = IdCode(g.id, g.code),
        unitsRequested = r.unitsRequested, unitsFulfilled = r.unitsFulfilled, neededBy = r.neededBy,
        institution = RequestInstitution(inst.name, inst.slug, inst.type, inst.phone),
        province = IdName(p.id, p.name, p.slug), district = district(inst.districtId)?.let { IdName(it.id, it.name, it.slug) },
        activatedAt = r.activatedAt, webUrl = requestUrl(r),
        acceptedCount = alerts.count { it.requestId == r.id && it.status in setOf("accepted", "arrived", "donated") },
        alertsPaused = r.alertsPaused,
    )
}

fun StubState.canRespond(a: AlertRow) = a.status in setOf("notified", "accepted") && requestById(a.requestId).isOpen()

fun StubState.alertView(a: AlertRow): Alert {
    val r = requestById(a.requestId)
    return Alert(a.id, lbl(a.status), canRespond(a), a.notifiedAt, a.respondedAt, requestView(r), institution(r.institutionId)?.address)
}

/** Last change of an alert as the donor sees it: its own or its request's. */
fun StubState.alertChangedAt(a: AlertRow) = maxOf(a.updatedAt, requestById(a.requestId).updatedAt)

fun StubState.myRequestView(r: RequestRow) =
    MyRequest(r.reference, group(r.bloodGroupId)!!.code, institution(r.institutionId)!!.name, lbl(r.status), r.statusReason, r.createdAt)

fun StubState.adminRequestView(r: RequestRow, actor: UserRow): AdminRequest {
    val v = requestView(r)
    val manage = actor.capabilities?.manageRequests == true
    return AdminRequest(
        reference = r.reference, status = v.status, urgency = v.urgency, source = r.source, bloodGroup = v.bloodGroup,
        unitsRequested = r.unitsRequested, unitsFulfilled = r.unitsFulfilled, neededBy = r.neededBy,
        institution = v.institution, province = v.province, alertsPaused = r.alertsPaused, createdAt = r.createdAt,
        can = AdminCan(
            decide = manage && r.status == "pending_verification",
            pause = manage && r.isOpen(),
            cancel = manage && (r.isOpen() || r.status == "pending_verification"),
            push = manage && r.isOpen() && !r.alertsPaused,
        ),
    )
}

fun StubState.donationView(d: DonationRow) =
    Donation(d.reference, d.donatedOn, lbl(d.type), lbl(d.status), d.emergency, institution(d.institutionId)?.name)

fun NotificationRow.view() = AppNotification(id, title, body, url, createdAt, readAt)

fun StubState.historyView(h: HistoryRow) =
    HistoryEntry(h.id, h.action, h.label, user(h.actorUserId)?.name, h.subject, institution(h.institutionId)?.name, h.note, h.createdAt)

// ---- institutions and applications ----

/** Statuses an institution may move to from its current one. */
fun nextInstitutionStatuses(status: String) = when (status) {
    "review" -> listOf(NextStatus("active", "Approve"), NextStatus("rejected", "Reject", needsReason = true))
    "active" -> listOf(NextStatus("suspended", "Suspend", needsReason = true))
    "suspended" -> listOf(NextStatus("active", "Reactivate"))
    "rejected" -> listOf(NextStatus("review", "Reopen review"))
    else -> emptyList()
}

fun StubState.adminInstitutionView(i: InstitutionRow) = AdminInstitution(
    id = i.id, slug = i.slug, name = i.name, type = lbl(i.type), status = lbl(i.status),
    province = province(i.provinceId)?.name, district = district(i.districtId)?.name, address = i.address, phone = i.phone,
    licenseNumber = i.licenseNumber, documents = i.documents, next = nextInstitutionStatuses(i.status),
)

fun StubState.applicationView(a: AdminApplicationRow): ProvinceAdminApplication {
    val u = user(a.userId)
    return ProvinceAdminApplication(
        id = a.id, name = u?.name, contact = u?.phone ?: u?.email, province = province(a.provinceId)?.name,
        organization = a.organization, position = a.position, motivation = a.motivation, status = lbl(a.status),
        reviewedBy = user(a.reviewedByUserId)?.name, reviewNote = a.reviewNote, createdAt = a.createdAt,
    )
}

// ---- access checks ----

/** The institution [slug] for a staff member of it, checking [permission] when given (404 / 403 otherwise). */
fun Call.staffAt(slug: String, permission: String? = null): Pair<InstitutionRow, StaffRow> {
    val inst = state.institutionBySlug(slug) ?: notFound("Institution not found.")
    val row = state.staffRow(user.id, inst.id) ?: forbidden("You are not a staff member of this institution.")
    if (inst.status != "active") forbidden("This institution is not active.")
    if (permission != null && permission !in row.permissions) forbidden("You do not have the \"$permission\" permission here.")
    return inst to row
}

/** The signed-in user's capabilities, requiring [check] (403 otherwise). */
fun Call.admin(check: (Capabilities) -> Boolean = { it.any() }): UserRow {
    val caps = user.capabilities ?: forbidden()
    if (!check(caps)) forbidden()
    return user
}

/** Whether an admin may act in [provinceId]: national admins everywhere, others in their own province. */
fun inScope(admin: UserRow, provinceId: Int?) = admin.capabilities?.national == true || admin.provinceId == null || admin.provinceId == provinceId
