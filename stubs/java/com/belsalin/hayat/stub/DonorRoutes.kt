// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// The donor side: donor profile and availability, public requests and volunteering, alerts and
// responses, places, card, donations, notifications, own (community) requests, verification
// requests, and sync.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AvailabilityBody
import com.belsalin.hayat.data.api.CommunityRequestBody
import com.belsalin.hayat.data.api.CommunityRequestResult
import com.belsalin.hayat.data.api.CreatedCommunityRequest
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.data.api.District
import com.belsalin.hayat.data.api.DonorCard
import com.belsalin.hayat.data.api.DonorProfileBody
import com.belsalin.hayat.data.api.MessageResponse
import com.belsalin.hayat.data.api.MyVerification
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.RespondBody
import com.belsalin.hayat.data.api.SyncResponse
import com.belsalin.hayat.data.api.VerificationRequestBody
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.time.OffsetDateTime

val URGENCIES = listOf("critical", "urgent", "normal")

/** Open requests first by urgency, then newest first. */
fun StubState.sortRequests(list: List<RequestRow>) =
    list.sortedWith(compareBy<RequestRow> { URGENCIES.indexOf(it.urgency) }.thenByDescending { it.activatedAt ?: it.createdAt })

/** A date ("2025-01-31") or date-time with offset; 422 on [field] otherwise. */
fun parseWhen(value: String, field: String): String {
    val v = value.trim()
    runCatching { OffsetDateTime.parse(v) }.getOrNull()?.let { return v }
    runCatching { LocalDate.parse(v) }.getOrNull()?.let { return v }
    runCatching { java.time.LocalDateTime.parse(v) }.getOrNull()?.let { return it.atOffset(StubState.ZONE).toString() }
    invalid(field, "The $field is not a valid date.")
}

fun Call.myDonor(): DonorRow = state.donorOf(user.id) ?: notFound("You have no donor profile yet.")

/** Who may see a request that is not public (awaiting review or rejected). */
fun Call.canSeeHidden(r: RequestRow): Boolean {
    val u = userOrNull ?: return false
    return r.createdByUserId == u.id || state.staffRow(u.id, r.institutionId) != null ||
        (u.capabilities?.viewRequests == true && inScope(u, state.provinceOf(r)))
}

fun Router.donorRoutes() {
    // ---- donor profile ----

    get("me/donor") { c -> data(c.state.donorView(c.myDonor())) }

    put("me/donor") { c ->
        val b = c.body<DonorProfileBody>()
        val st = c.state
        val existing = st.donorOf(c.user.id)
        val provinceId = b.provinceId ?: existing?.provinceId
        validate {
            check(b.bloodGroupId == null || st.group(b.bloodGroupId) != null, "blood_group_id", "The selected blood group is invalid.")
            check(b.provinceId == null || st.province(b.provinceId) != null, "province_id", "The selected province is invalid.")
            check(b.districtId == null || st.district(b.districtId)?.provinceId == provinceId, "district_id", "The selected district is invalid.")
            check(b.sex == null || b.sex in setOf("male", "female"), "sex", "The selected sex is invalid.")
        }
        val d = existing ?: DonorRow(st.donors.nextId { it.id }, c.user.id).also {
            it.publicId = "HY-%06d".format(it.id); st.donors += it
        }
        if (b.bloodGroupId != null && b.bloodGroupId != d.bloodGroupId) { d.bloodGroupId = b.bloodGroupId; d.bloodGroupStatus = "unverified" }
        if (b.provinceId != null && b.provinceId != d.provinceId) { d.provinceId = b.provinceId; d.districtId = null }
        if (b.districtId != null) d.districtId = b.districtId
        if (b.sex != null) d.sex = b.sex
        d.updatedAt = stamp(); c.user.updatedAt = stamp()
        data(st.donorView(d))
    }

    put("me/availability") { c ->
        val status = c.body<AvailabilityBody>().status
        if (status !in setOf("available", "temporarily_unavailable", "unavailable")) invalid("status", "The selected status is invalid.")
        val d = c.myDonor()
        d.availability = status; d.confirmedAt = nowIso(); d.updatedAt = stamp()
        data(c.state.donorView(d))
    }

    post("me/availability/confirm") { c ->
        val d = c.myDonor()
        d.confirmedAt = nowIso(); d.updatedAt = stamp()
        Reply(200, buildJsonObject {
            put("message", "Thank you, your availability is confirmed.")
            put("data", wire.encodeToJsonElement(com.belsalin.hayat.data.api.Donor.serializer(), c.state.donorView(d)))
        })
    }

    get("me/card") { c ->
        val d = c.myDonor()
        if (d.identityStatus != "verified") fail(422, "Your donor card is available once your identity is verified.", "donor_not_verified")
        data(DonorCard(d.publicId, c.user.name, c.state.group(d.bloodGroupId)?.code, "${c.state.settings.siteUrl}/d/${d.publicId}"))
    }

    get("me/donations") { c ->
        val d = c.state.donorOf(c.user.id)
        c.page(c.state.donations.filter { it.donorId == d?.id }.sortedByDescending { it.donatedOn }.map { c.state.donationView(it) })
    }

    // ---- public requests ----

    get("requests", Access.OPTIONAL) { c ->
        val st = c.state
        val province = c.intQuery("province_id")
        val group = c.intQuery("blood_group_id")
        val list = st.requests.filter {
            it.isOpen() && (province == null || st.provinceOf(it) == province) &&
                (group == null || it.bloodGroupId == group || group in it.acceptedGroupIds)
        }
        c.page(st.sortRequests(list).map { st.requestView(it) })
    }

    get("requests/{ref}", Access.OPTIONAL) { c ->
        val r = c.state.request(c.param("ref")) ?: notFound("Request not found.")
        if (r.status in setOf("pending_verification", "rejected") && !c.canSeeHidden(r)) notFound("Request not found.")
        data(c.state.requestView(r))
    }

    post("requests/{ref}/volunteer") { c ->
        val st = c.state
        val r = st.request(c.param("ref")) ?: notFound("Request not found.")
        val u = c.user
        if (!u.phoneVerified) fail(422, "Verify your phone number to volunteer as a donor.", "phone_unverified")
        val d = st.donorOf(u.id)
        if (d?.bloodGroupId == null || d.provinceId == null)
            fail(422, "Add your blood group and province to volunteer as a donor.", "donor_profile_incomplete")
        if (!r.isOpen() || r.alertsPaused) fail(422, "This request is not accepting donors right now.", "request_not_open")
        if (d.bloodGroupId !in r.acceptedGroupIds) fail(422, "Your blood group is not compatible with this request.", "blood_group_incompatible")
        if (!st.eligibleNow(d)) fail(422, "You can donate again after ${st.eligibleAfter(d)}.", "not_eligible")
        val now = nowIso()
        val a = st.alerts.find { it.requestId == r.id && it.donorId == d.id }
            ?: AlertRow(st.alerts.nextId { it.id }, r.id, d.id, notifiedAt = now, volunteered = true).also { st.alerts += it }
        if (a.status !in setOf("notified", "accepted", "declined")) fail(422, "You have already responded to this request.", "already_responded")
        if (a.status != "accepted") {
            a.status = "accepted"; a.respondedAt = now; a.updatedAt = stamp()
            if (r.status == "active") { r.status = "donor_responding"; r.updatedAt = stamp() }
            st.record("requests", "volunteered", "Donor volunteered", u, r.reference, r.institutionId)
        }
        data(st.alertView(a))
    }

    // ---- alerts ----

    get("me/alerts") { c ->
        val d = c.state.donorOf(c.user.id)
        c.page(c.state.alerts.filter { it.donorId == d?.id }.sortedByDescending { it.notifiedAt }.map { c.state.alertView(it) })
    }

    get("me/alerts/{id}") { c ->
        val a = c.state.alerts.find { it.id == c.intParam("id") && it.donorId == c.state.donorOf(c.user.id)?.id } ?: notFound("Alert not found.")
        data(c.state.alertView(a))
    }

    post("me/alerts/{id}/respond") { c ->
        val st = c.state
        val a = st.alerts.find { it.id == c.intParam("id") && it.donorId == st.donorOf(c.user.id)?.id } ?: notFound("Alert not found.")
        val response = c.body<RespondBody>().response
        if (response !in setOf("accept", "decline")) invalid("response", "The response must be accept or decline.")
        if (!st.canRespond(a)) fail(422, "This alert can no longer be answered.", "cannot_respond")
        val r = st.requestById(a.requestId)
        if (response == "accept" && !st.eligibleNow(st.donor(a.donorId)!!))
            fail(422, "You can donate again after ${st.eligibleAfter(st.donor(a.donorId)!!)}.", "not_eligible")
        a.status = if (response == "accept") "accepted" else "declined"
        a.respondedAt = nowIso(); a.updatedAt = stamp()
        if (response == "accept" && r.status == "active") { r.status = "donor_responding"; r.updatedAt = stamp() }
        if (response == "decline" && r.status == "donor_responding" && st.alerts.none { it.requestId == r.id && it.status in setOf("accepted", "arrived") }) {
            r.status = "active"; r.updatedAt = stamp()
        }
        st.record("requests", "alert_${a.status}", if (response == "accept") "Donor accepted" else "Donor declined", c.user, r.reference, r.institutionId)
        data(st.alertView(a))
    }

    // ---- places ----

    get("provinces", Access.PUBLIC) { c -> data(c.state.provinces.map { Province(it.id, it.slug, it.name) }) }

    get("provinces/{id}/districts", Access.PUBLIC) { c ->
        val p = c.state.province(c.intParam("id")) ?: notFound("Province not found.")
        data(c.state.districts.filter { it.provinceId == p.id }.map { District(it.id, it.name, it.slug) })
    }

    get("institutions", Access.PUBLIC) { c ->
        val st = c.state
        val province = c.intQuery("province_id")
        c.page(st.institutions.filter { it.status == "active" && (province == null || it.provinceId == province) }.sortedBy { it.name }.map {
            DirectoryInstitution(it.id, it.name, lbl(it.type).label, st.province(it.provinceId)?.name, it.provinceId, st.district(it.districtId)?.name)
        })
    }

    // ---- notifications ----

    get("me/notifications") { c ->
        c.page(c.state.notifications.filter { it.userId == c.user.id }.sortedByDescending { it.createdAt }.map { it.view() })
    }

    post("me/notifications/read-all") { c ->
        val now = nowIso()
        var n = 0
        c.state.notifications.filter { it.userId == c.user.id && it.readAt == null }.forEach { it.readAt = now; it.updatedAt = stamp(); n++ }
        message("All notifications marked as read.", extra = buildJsonObject { put("updated", n) })
    }

    // ---- own (community) requests ----

    post("requests") { c ->
        val b = c.body<CommunityRequestBody>()
        val st = c.state
        val u = c.user
        if (!st.settings.communityRequestsEnabled) fail(403, "Community requests are turned off.", "community_requests_disabled")
        if (!u.phoneVerified) fail(422, "Verify your phone number before asking for blood.", "phone_unverified")
        val inst = st.institution(b.institutionId)
        validate {
            check(inst != null && inst.status == "active", "institution_id", "The selected institution is invalid.")
            check(st.group(b.bloodGroupId) != null, "blood_group_id", "The selected blood group is invalid.")
            check(b.units in 1..10, "units_requested", "The units must be between 1 and 10.")
            check(b.urgency in URGENCIES, "urgency", "The selected urgency is invalid.")
            check(b.neededBy.isNotBlank(), "needed_by", "The needed by field is required.")
        }
        val r = RequestRow(
            st.requests.nextId { it.id }, st.nextReference("BR", st.requests.map { it.reference }), inst!!.id, b.bloodGroupId,
            st.group(b.bloodGroupId)!!.acceptsFrom, b.units, urgency = b.urgency, neededBy = parseWhen(b.neededBy, "needed_by"),
            status = "pending_verification", source = "community", createdByUserId = u.id, notes = b.notes,
            createdAt = nowIso(), updatedAt = stamp(),
        )
        st.requests += r
        st.record("requests", "created", "Community request submitted", u, r.reference, inst.id)
        st.staff.filter { it.institutionId == inst.id && "requests.manage" in it.permissions }.forEach {
            st.notify(it.userId, "Request to verify", "درخواست برای تأیید", "A community request ${r.reference} awaits your verification.",
                "درخواست ${r.reference} منتظر تأیید شماست.")
        }
        reply(CreatedCommunityRequest("Your request was sent for verification.", CommunityRequestResult(r.reference, lbl(r.status))), 201)
    }

    get("me/requests") { c ->
        c.page(c.state.requests.filter { it.createdByUserId == c.user.id }.sortedByDescending { it.createdAt }.map { c.state.myRequestView(it) })
    }

    post("me/requests/{ref}/cancel") { c ->
        val st = c.state
        val r = st.request(c.param("ref"))?.takeIf { it.createdByUserId == c.user.id } ?: notFound("Request not found.")
        if (r.status != "pending_verification" && !r.isOpen()) fail(422, "This request can no longer be cancelled.", "not_cancellable")
        st.closeRequest(r, "cancelled", "Cancelled by the requester.")
        st.record("requests", "cancelled", "Request cancelled by requester", c.user, r.reference, r.institutionId)
        reply(MessageResponse("Your request was cancelled."))
    }

    // ---- verification requests ----

    get("me/verifications") { c ->
        val st = c.state
        val d = st.donorOf(c.user.id)
        data(st.verifications.filter { it.donorId == d?.id }.sortedByDescending { it.createdAt }.map {
            MyVerification(it.type, lbl(it.status), st.institution(it.institutionId)?.name, it.decidedAt, it.createdAt)
        })
    }

    post("me/verifications") { c ->
        val b = c.body<VerificationRequestBody>()
        val st = c.state
        val d = st.donorOf(c.user.id) ?: fail(422, "Create your donor profile first.", "no_donor_profile")
        val inst = st.institution(b.institutionId)
        validate {
            check(b.type in setOf("identity", "blood_group"), "type", "The selected type is invalid.")
            check(inst != null && inst.status == "active", "institution_id", "The selected institution is invalid.")
            check(b.type != "blood_group" || d.bloodGroupId != null, "type", "Add your blood group first.")
        }
        val current = if (b.type == "identity") d.identityStatus else d.bloodGroupStatus
        if (current in setOf("verified", "pending", "suspended")) invalid("type", "This is already ${lbl(current).label.lowercase()}.", "already_${current}")
        st.verifications += VerificationRow(st.verifications.nextId { it.id }, d.id, inst!!.id, b.type, createdAt = nowIso())
        if (b.type == "identity") d.identityStatus = "pending" else d.bloodGroupStatus = "pending"
        d.updatedAt = stamp()
        reply(MessageResponse("Your request was sent to ${inst.name}."))
    }

    // ---- sync ----

    get("sync", Access.OPTIONAL) { c ->
        val st = c.state
        val now = stamp()
        val since = c.query("since")?.trim().orEmpty()
            .let { s -> if (s.isEmpty()) null else runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrNull() }
        val full = since == null
        val changed = { t: Long -> full || t > since!! }
        val u = c.userOrNull
        val d = u?.let { st.donorOf(it.id) }
        val alerts = st.alerts.filter { it.donorId == d?.id && changed(st.alertChangedAt(it)) }.sortedByDescending { it.notifiedAt }
        // A full answer holds the open requests; a partial one every public request that changed
        // (so requests that closed since reach the app too).
        val requests = st.requests.filter {
            if (full) it.isOpen() else changed(it.updatedAt) && it.status !in setOf("pending_verification", "rejected")
        }
        val notes = st.notifications.filter { it.userId == u?.id }
        data(SyncResponse(
            full = full, serverTime = StubState.iso(now), nextSince = StubState.iso(now), configHash = st.configHash(),
            me = u?.let { st.userView(it) },
            alerts = alerts.map { st.alertView(it) },
            requests = st.sortRequests(requests).map { st.requestView(it) },
            myRequests = st.requests.filter { it.createdByUserId == u?.id && changed(it.updatedAt) }.map { st.myRequestView(it) },
            notifications = notes.filter { changed(it.updatedAt) }.sortedByDescending { it.createdAt }.map { it.view() },
            unreadNotifications = notes.count { it.readAt == null },
        ))
    }
}

/** Moves a request to a final status; unanswered alerts expire and committed donors are told. */
fun StubState.closeRequest(r: RequestRow, status: String, reason: String?) {
    r.status = status; r.statusReason = reason; r.updatedAt = stamp()
    alerts.filter { it.requestId == r.id }.forEach { a ->
        if (a.status == "notified") { a.status = "expired"; a.updatedAt = stamp() }
        if (a.status in setOf("accepted", "arrived") && status != "fulfilled") {
            donor(a.donorId)?.let { d ->
                notify(d.userId, "Request ${r.reference} closed", "درخواست ${r.reference} بسته شد",
                    "Thank you. This request no longer needs donors.", "سپاس. این درخواست دیگر به اهداکننده نیاز ندارد.", requestUrl(r))
            }
        }
    }
}
