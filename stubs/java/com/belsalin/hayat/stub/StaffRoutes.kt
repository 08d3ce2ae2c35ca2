// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// The staff side, under staff/institutions/{slug}/...: requests and their alerts (push, status,
// pause, verify, escalate, matches), donors and their verification, offers, donations, donor
// messages and history. Every route checks the member's per-institution permissions (403).
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.CreateRequestBody
import com.belsalin.hayat.data.api.DonationOffer
import com.belsalin.hayat.data.api.DonorContact
import com.belsalin.hayat.data.api.DonorLookup
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.data.api.DonorMessageResponse
import com.belsalin.hayat.data.api.IdName
import com.belsalin.hayat.data.api.LookupBody
import com.belsalin.hayat.data.api.MatchStatusResult
import com.belsalin.hayat.data.api.MessageResponse
import com.belsalin.hayat.data.api.OfferCan
import com.belsalin.hayat.data.api.OfferDonor
import com.belsalin.hayat.data.api.OfferRequest
import com.belsalin.hayat.data.api.PauseBody
import com.belsalin.hayat.data.api.PendingDonation
import com.belsalin.hayat.data.api.PendingVerification
import com.belsalin.hayat.data.api.PushResponse
import com.belsalin.hayat.data.api.PushResult
import com.belsalin.hayat.data.api.Recipients
import com.belsalin.hayat.data.api.RecordDonationBody
import com.belsalin.hayat.data.api.RequestDecisionBody
import com.belsalin.hayat.data.api.StaffDonor
import com.belsalin.hayat.data.api.StaffDonorCan
import com.belsalin.hayat.data.api.StaffInstitution
import com.belsalin.hayat.data.api.StaffMatch
import com.belsalin.hayat.data.api.StatusBody
import com.belsalin.hayat.data.api.ValidOption
import com.belsalin.hayat.data.api.VerificationResult
import com.belsalin.hayat.data.api.VerifyDonorBody
import java.time.LocalDate

val DONATION_TYPES = listOf("whole_blood", "platelets", "plasma", "double_red_cells")
val COMMITTED = setOf("accepted", "arrived")

/**
 * Alerts every matching donor not yet alerted (compatible group, same province, available,
 * eligible, active account): one alert, notification and push each. 422 when the request is not
 * open or its alerts are paused.
 */
fun StubState.pushRequest(r: RequestRow, actor: UserRow): PushResponse {
    if (!r.isOpen()) fail(422, "Only open requests can be pushed.", "request_not_open")
    if (r.alertsPaused) fail(422, "Alerts are paused for this request.", "alerts_paused")
    val province = provinceOf(r)
    val inst = institution(r.institutionId)!!
    val code = group(r.bloodGroupId)!!.code
    val targets = donors.filter { d ->
        d.bloodGroupId in r.acceptedGroupIds && d.provinceId == province && d.availability == "available" && eligibleNow(d) &&
            user(d.userId)?.status == "active" && d.userId != r.createdByUserId && alerts.none { it.requestId == r.id && it.donorId == d.id }
    }
    var sent = 0
    targets.forEach { d ->
        val a = AlertRow(alerts.nextId { it.id }, r.id, d.id, notifiedAt = nowIso(), updatedAt = stamp())
        alerts += a
        if (deviceTokens.any { it.userId == d.userId }) sent++
        notify(d.userId, "Blood needed: $code", "نیاز به خون: $code", "${inst.name} needs $code blood. Can you help?",
            "${inst.name} به خون $code نیاز دارد. آیا کمک می‌کنید؟", requestUrl(r))
    }
    r.updatedAt = stamp()
    record("requests", "pushed", "Alert sent to ${targets.size} donors", actor, r.reference, r.institutionId)
    val msg = if (targets.isEmpty()) "No new matching donors to alert." else "Alert sent to ${targets.size} donors."
    return PushResponse(msg, PushResult(targets.size, sent, targets.size - sent))
}

/** Donors reached by a donor message in [provinceId] (null = everywhere) with [groups] (empty = all). */
fun StubState.messageRecipients(provinceId: Int?, groups: List<Int>) = donors.filter { d ->
    (provinceId == null || d.provinceId == provinceId) && (groups.isEmpty() || d.bloodGroupId in groups) &&
        d.availability == "available" && user(d.userId)?.status == "active"
}

val VALID_MINUTES = listOf(ValidOption(60, "1 hour"), ValidOption(360, "6 hours"), ValidOption(1440, "1 day"))

fun StubState.messageWait(sender: UserRow, institutionId: Int?): Int {
    val last = donorMessages.filter { it.senderUserId == sender.id && it.institutionId == institutionId }.maxOfOrNull { it.createdAt } ?: return 0
    val left = last + settings.messageWaitMinutes * 60_000L - System.currentTimeMillis()
    return if (left <= 0) 0 else ((left + 59_999) / 60_000).toInt()
}

/** Options for the donor-message form; [provinceIds] null means every province (national). */
fun StubState.messageOptions(area: String, provinceIds: List<Int>?, sender: UserRow, institutionId: Int?) = DonorMessageOptions(
    area = area,
    help = "The message reaches available donors in the chosen area and blood groups, at most once every ${settings.messageWaitMinutes} minutes.",
    national = provinceIds == null,
    provinces = provinces.filter { provinceIds == null || it.id in provinceIds }.map { IdName(it.id, it.name, it.slug) },
    recipients = if (provinceIds == null) messageRecipients(null, emptyList()).size else provinceIds.sumOf { messageRecipients(it, emptyList()).size },
    waitMinutes = messageWait(sender, institutionId),
    validMinutes = VALID_MINUTES,
)

/** Sends (or with dry_run only counts) a donor message. [allowed] null means any province. */
fun StubState.sendDonorMessage(b: DonorMessageBody, sender: UserRow, institutionId: Int?, allowed: List<Int>?): DonorMessageResponse {
    val target = b.provinceId ?: allowed?.singleOrNull()
    validate {
        check(b.provinceId == null || province(b.provinceId) != null, "province_id", "The selected province is invalid.")
        check(allowed == null || target in allowed, "province_id", "You cannot message donors in this province.")
        check(b.bloodGroupIds.all { group(it) != null }, "blood_group_ids", "The selected blood groups are invalid.")
        check(b.validMinutes == null || VALID_MINUTES.any { it.value == b.validMinutes }, "valid_minutes", "The selected validity is invalid.")
        if (!b.dryRun) {
            check(!b.title.isNullOrBlank(), "title", "The title field is required.")
            check(!b.body.isNullOrBlank(), "body", "The body field is required.")
        }
    }
    val recipients = messageRecipients(target, b.bloodGroupIds)
    if (b.dryRun) return DonorMessageResponse("${recipients.size} donors would receive this message.", Recipients(recipients.size))
    val wait = messageWait(sender, institutionId)
    if (wait > 0) fail(429, "You can send another message in $wait minutes.", "too_soon")
    recipients.forEach { notify(it.userId, b.title!!, b.title!!, b.body!!, b.body!!) }
    donorMessages += DonorMessageRow(donorMessages.nextId { it.id }, sender.id, institutionId, b.title!!, b.body!!, target,
        b.bloodGroupIds, b.validMinutes, recipients.size, System.currentTimeMillis())
    record("messages", "donor_message", "Message sent to ${recipients.size} donors", sender, b.title, institutionId)
    return DonorMessageResponse("Message sent to ${recipients.size} donors.", Recipients(recipients.size))
}

/** Creates a request for [inst]; staff and admin requests go live at once. */
fun StubState.createRequest(
    inst: InstitutionRow, actor: UserRow, source: String, bloodGroupId: Int, units: Int, urgency: String, neededBy: String,
    accepted: List<Int>?, patientReference: String?, notes: String?,
): RequestRow {
    validate {
        check(group(bloodGroupId) != null, "blood_group_id", "The selected blood group is invalid.")
        check(units in 1..20, "units_requested", "The units must be between 1 and 20.")
        check(urgency in URGENCIES, "urgency", "The selected urgency is invalid.")
        check(neededBy.isNotBlank(), "needed_by", "The needed by field is required.")
        check(accepted == null || (accepted.isNotEmpty() && accepted.all { group(it) != null }), "accepted_group_ids", "The accepted groups are invalid.")
    }
    val now = nowIso()
    val r = RequestRow(
        requests.nextId { it.id }, nextReference("BR", requests.map { it.reference }), inst.id, bloodGroupId,
        accepted ?: group(bloodGroupId)!!.acceptsFrom, units, urgency = urgency, neededBy = parseWhen(neededBy, "needed_by"),
        status = "active", source = source, createdByUserId = actor.id, patientReference = patientReference, notes = notes,
        activatedAt = now, createdAt = now, updatedAt = stamp(),
    )
    requests += r
    record("requests", "created", "Request created", actor, r.reference, inst.id)
    return r
}

/** Applies an approve/reject decision to a request awaiting verification. */
fun StubState.decideRequest(r: RequestRow, b: RequestDecisionBody, actor: UserRow) {
    if (r.status != "pending_verification") fail(422, "This request is not awaiting verification.", "not_pending")
    when (b.decision) {
        "approve" -> { r.status = "active"; r.activatedAt = nowIso(); r.statusReason = null }
        "reject" -> {
            if (b.reason.isNullOrBlank()) invalid("reason", "A reason is required to reject a request.")
            r.status = "rejected"; r.statusReason = b.reason
        }
        else -> invalid("decision", "The decision must be approve or reject.")
    }
    r.updatedAt = stamp()
    record("requests", if (b.decision == "approve") "approved" else "rejected",
        if (b.decision == "approve") "Request approved" else "Request rejected", actor, r.reference, r.institutionId, b.reason)
    r.createdByUserId?.let { uid ->
        if (b.decision == "approve") notify(uid, "Your request is live", "درخواست شما فعال شد",
            "Request ${r.reference} was verified and donors can now see it.", "درخواست ${r.reference} تأیید شد.", requestUrl(r))
        else notify(uid, "Your request was not approved", "درخواست شما تأیید نشد",
            "Request ${r.reference}: ${b.reason}", "درخواست ${r.reference}: ${b.reason}")
    }
}

private fun StubState.offerCan(a: AlertRow, perms: Set<String>): OfferCan {
    val d = donor(a.donorId)!!
    return OfferCan(
        contact = "matches.contact" in perms && a.status in COMMITTED,
        arrived = "matches.manage" in perms && a.status == "accepted",
        noShow = "matches.manage" in perms && a.status == "accepted",
        recordDonation = "donations.record" in perms && a.status in COMMITTED,
        verifyIdentity = "donors.verify" in perms && d.identityStatus != "verified",
        verifyBloodGroup = "donors.verify" in perms && d.bloodGroupId != null && d.bloodGroupStatus != "verified",
    )
}

private fun Call.match(inst: InstitutionRow): AlertRow =
    state.alerts.find { it.id == intParam("id") && state.requestById(it.requestId).institutionId == inst.id } ?: notFound("Match not found.")

private fun Call.staffRequest(inst: InstitutionRow): RequestRow =
    state.request(param("ref"))?.takeIf { it.institutionId == inst.id } ?: notFound("Request not found.")

fun Router.staffRoutes() {
    get("staff/institutions") { c ->
        val st = c.state
        data(st.staff.filter { it.userId == c.user.id }.mapNotNull { s ->
            st.institution(s.institutionId)?.takeIf { it.status == "active" }?.let { i ->
                StaffInstitution(i.id, i.slug, i.name, i.type, StubState.PERMISSIONS.filter { it in s.permissions },
                    st.alerts.count { it.status in COMMITTED && st.requestById(it.requestId).let { r -> r.institutionId == i.id && r.isOpen() } })
            }
        })
    }

    // ---- requests ----

    get("staff/institutions/{slug}/requests") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.view")
        c.page(c.state.requests.filter { it.institutionId == inst.id }.sortedByDescending { it.createdAt }.map { c.state.requestView(it) })
    }

    post("staff/institutions/{slug}/requests") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.manage")
        val b = c.body<CreateRequestBody>()
        val r = c.state.createRequest(inst, c.user, "staff", b.bloodGroupId, b.unitsRequested, b.urgency, b.neededBy,
            b.acceptedGroupIds, b.patientReference, b.notes)
        data(c.state.requestView(r), 201)
    }

    post("staff/institutions/{slug}/requests/{ref}/push") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.push")
        reply(c.state.pushRequest(c.staffRequest(inst), c.user))
    }

    post("staff/institutions/{slug}/requests/{ref}/status") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.manage")
        val r = c.staffRequest(inst)
        val b = c.body<StatusBody>()
        val allowed = when {
            r.isOpen() -> setOf("coordination", "fulfilled", "closed", "cancelled") - r.status
            r.status == "pending_verification" -> setOf("cancelled")
            r.status == "fulfilled" -> setOf("active")
            else -> emptySet()
        }
        if (b.status !in allowed) invalid("status", "A ${lbl(r.status).label.lowercase()} request cannot become ${b.status}.", "invalid_transition")
        if (b.status == "cancelled" && b.reason.isNullOrBlank()) invalid("reason", "A reason is required to cancel a request.")
        if (b.status == "coordination" || b.status == "active") { r.status = b.status; r.updatedAt = stamp() }
        else c.state.closeRequest(r, b.status, b.reason)
        c.state.record("requests", "status_${b.status}", "Request ${lbl(b.status).label.lowercase()}", c.user, r.reference, inst.id, b.reason)
        data(c.state.requestView(r))
    }

    post("staff/institutions/{slug}/requests/{ref}/alerts") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.manage")
        val r = c.staffRequest(inst)
        val paused = c.body<PauseBody>().paused
        if (!r.isOpen()) fail(422, "Only open requests have alerts to pause.", "request_not_open")
        r.alertsPaused = paused; r.updatedAt = stamp()
        c.state.record("requests", if (paused) "alerts_paused" else "alerts_resumed", if (paused) "Alerts paused" else "Alerts resumed", c.user, r.reference, inst.id)
        data(c.state.requestView(r))
    }

    post("staff/institutions/{slug}/requests/{ref}/verify") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.manage")
        val r = c.staffRequest(inst)
        c.state.decideRequest(r, c.body<RequestDecisionBody>(), c.user)
        data(c.state.requestView(r))
    }

    post("staff/institutions/{slug}/requests/{ref}/escalate") { c ->
        val (inst) = c.staffAt(c.param("slug"), "requests.manage")
        val r = c.staffRequest(inst)
        if (!r.isOpen()) fail(422, "Only open requests can be escalated.", "request_not_open")
        if (r.escalated) fail(422, "This request was already escalated.", "already_escalated")
        val st = c.state
        r.escalated = true; r.updatedAt = stamp()
        st.users.filter { it.capabilities?.manageRequests == true && inScope(it, inst.provinceId) }.forEach {
            st.notify(it.id, "Request escalated", "درخواست ارجاع شد", "${inst.name} escalated ${r.reference}.", "${inst.name} درخواست ${r.reference} را ارجاع داد.", st.requestUrl(r))
        }
        st.record("requests", "escalated", "Request escalated", c.user, r.reference, inst.id)
        reply(MessageResponse("The request was escalated to the province coordinators."))
    }

    get("staff/institutions/{slug}/requests/{ref}/matches") { c ->
        val (inst, staff) = c.staffAt(c.param("slug"), "requests.view")
        val st = c.state
        val r = c.staffRequest(inst)
        data(st.alerts.filter { it.requestId == r.id }.sortedByDescending { it.respondedAt ?: it.notifiedAt }.map { a ->
            val d = st.donor(a.donorId)!!
            StaffMatch(a.id, d.id, d.publicId, st.group(d.bloodGroupId)?.code, d.bloodGroupStatus == "verified", lbl(level(d)),
                lbl(a.status), a.respondedAt, contactAvailable = a.status in COMMITTED && "matches.contact" in staff.permissions)
        })
    }

    // ---- matches / offers ----

    post("staff/institutions/{slug}/matches/{id}/status") { c ->
        val (inst) = c.staffAt(c.param("slug"), "matches.manage")
        val a = c.match(inst)
        val status = c.body<StatusBody>().status
        if (status !in setOf("arrived", "no_show")) invalid("status", "The status must be arrived or no_show.")
        if (a.status != "accepted") fail(422, "Only a donor who accepted can be marked $status.", "invalid_transition")
        a.status = status; a.updatedAt = stamp()
        val r = c.state.requestById(a.requestId)
        if (status == "arrived" && r.status in setOf("active", "donor_responding")) { r.status = "coordination"; r.updatedAt = stamp() }
        c.state.record("requests", "match_$status", "Donor ${lbl(status).label.lowercase()}", c.user, r.reference, inst.id)
        data(MatchStatusResult(a.id, lbl(a.status)))
    }

    post("staff/institutions/{slug}/matches/{id}/contact") { c ->
        val (inst) = c.staffAt(c.param("slug"), "matches.contact")
        val a = c.match(inst)
        if (a.status !in COMMITTED) fail(422, "Contact details are shared once the donor has accepted.", "not_committed")
        val u = c.state.user(c.state.donor(a.donorId)!!.userId)!!
        a.contactRevealed = true
        c.state.record("donors", "contact_revealed", "Donor contact viewed", c.user, c.state.donor(a.donorId)!!.publicId, inst.id)
        data(DonorContact(u.name, u.phone))
    }

    get("staff/institutions/{slug}/offers") { c ->
        val (inst, staff) = c.staffAt(c.param("slug"), "requests.view")
        val st = c.state
        data(st.alerts.filter { a -> a.status in COMMITTED && st.requestById(a.requestId).let { it.institutionId == inst.id && it.isOpen() } }
            .sortedByDescending { it.respondedAt }.map { a ->
                val r = st.requestById(a.requestId)
                val d = st.donor(a.donorId)!!
                DonationOffer(a.id, lbl(a.status), a.respondedAt, a.volunteered,
                    OfferRequest(r.reference, st.group(r.bloodGroupId)?.code, lbl(r.urgency), lbl(r.status)),
                    OfferDonor(d.id, d.publicId, st.user(d.userId)?.name, st.group(d.bloodGroupId)?.code, lbl(level(d)),
                        lbl(d.identityStatus), lbl(d.bloodGroupStatus), st.eligibleNow(d)),
                    st.offerCan(a, staff.permissions))
            })
    }

    // ---- donors ----

    get("staff/institutions/{slug}/donors") { c ->
        val (inst, staff) = c.staffAt(c.param("slug"), "donors.view")
        val st = c.state
        val q = c.query("q")?.trim()?.lowercase().orEmpty()
        val asked = st.verifications.filter { it.institutionId == inst.id && it.status == "pending" }.map { it.donorId }.toSet()
        val ours = st.alerts.filter { st.requestById(it.requestId).institutionId == inst.id }.map { it.donorId }.toSet()
        val verify = "donors.verify" in staff.permissions
        val list = st.donors.filter { d ->
            val u = st.user(d.userId)!!
            (d.provinceId == inst.provinceId || d.id in asked || d.id in ours) &&
                when (c.query("filter").orEmpty()) {
                    "asked" -> d.id in asked
                    "unverified", "needs" -> d.identityStatus != "verified" || d.bloodGroupStatus != "verified"
                    "verified" -> d.identityStatus == "verified" && d.bloodGroupStatus == "verified"
                    else -> true
                } &&
                (q.isEmpty() || q in u.name.lowercase() || q in d.publicId.lowercase() || q.filter { it.isDigit() }.let { it.isNotEmpty() && it in u.phone.orEmpty() })
        }.sortedWith(compareByDescending<DonorRow> { it.id in asked }.thenBy { it.id })
        c.page(list.map { d ->
            StaffDonor(d.id, d.publicId, st.user(d.userId)?.name, st.group(d.bloodGroupId)?.code, st.district(d.districtId)?.name,
                lbl(d.identityStatus), lbl(d.bloodGroupStatus), d.id in asked,
                StaffDonorCan(verify && d.identityStatus != "verified", verify && d.bloodGroupId != null && d.bloodGroupStatus != "verified"))
        })
    }

    post("staff/institutions/{slug}/donors/lookup") { c ->
        c.staffAt(c.param("slug"), "donors.view")
        val st = c.state
        val q = c.body<LookupBody>().query.trim()
        if (q.isEmpty()) invalid("query", "Enter a donor ID or phone number.")
        val d = st.donors.find { it.publicId.equals(q, true) }
            ?: StubState.normalizePhone(q)?.let { p -> st.users.find { it.phone == p } }?.let { st.donorOf(it.id) }
            ?: notFound("No donor found for \"$q\".")
        data(DonorLookup(d.id, d.publicId, st.user(d.userId)?.name, st.group(d.bloodGroupId)?.code, d.bloodGroupStatus, d.identityStatus, st.eligibleNow(d)))
    }

    post("staff/institutions/{slug}/donors/{id}/verify") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donors.verify")
        val st = c.state
        val d = st.donor(c.intParam("id")) ?: notFound("Donor not found.")
        val b = c.body<VerifyDonorBody>()
        val status = when (b.decision) {
            "verified", "verify", "approve", "approved", "confirm" -> "verified"
            "rejected", "reject" -> "rejected"
            else -> invalid("decision", "The decision must be verified or rejected.")
        }
        validate {
            check(b.type in setOf("identity", "blood_group"), "type", "The type must be identity or blood_group.")
            check(b.bloodGroupId == null || st.group(b.bloodGroupId) != null, "blood_group_id", "The selected blood group is invalid.")
            check(b.type != "blood_group" || d.bloodGroupId != null || b.bloodGroupId != null, "blood_group_id", "The donor has no blood group yet.")
        }
        if (b.type == "identity") d.identityStatus = status
        else {
            if (status == "verified" && b.bloodGroupId != null) d.bloodGroupId = b.bloodGroupId
            d.bloodGroupStatus = status
        }
        d.updatedAt = stamp()
        val v = st.verifications.lastOrNull { it.donorId == d.id && it.institutionId == inst.id && it.type == b.type && it.status == "pending" }
            ?: VerificationRow(st.verifications.nextId { it.id }, d.id, inst.id, b.type, createdAt = nowIso()).also { st.verifications += it }
        v.status = status; v.notes = b.notes; v.decidedAt = nowIso(); v.decidedByUserId = c.user.id
        // Any other pending request of the same kind is settled too.
        st.verifications.filter { it.donorId == d.id && it.type == b.type && it.status == "pending" }.forEach { it.status = status; it.decidedAt = v.decidedAt }
        val what = if (b.type == "identity") "identity" else "blood group"
        st.notify(d.userId, "Your $what was $status", if (status == "verified") "تأیید شد" else "رد شد",
            "${inst.name} marked your $what as $status.", "${inst.name}: $status")
        st.record("donors", "${b.type}_$status", "Donor $what $status", c.user, d.publicId, inst.id, b.notes)
        data(VerificationResult(v.id, v.type, lbl(v.status)))
    }

    get("staff/institutions/{slug}/verifications") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donors.verify")
        val st = c.state
        data(st.verifications.filter { it.institutionId == inst.id && it.status == "pending" }.sortedBy { it.createdAt }.map { v ->
            val d = st.donor(v.donorId)!!
            PendingVerification(v.id, lbl(v.type), d.id, d.publicId, st.user(d.userId)?.name, st.group(d.bloodGroupId)?.code, v.createdAt)
        })
    }

    // ---- donations ----

    post("staff/institutions/{slug}/donations") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donations.record")
        val st = c.state
        val b = c.body<RecordDonationBody>()
        val d = st.donor(b.donorProfileId) ?: invalid("donor_profile_id", "The selected donor is invalid.")
        val on = runCatching { LocalDate.parse(b.donatedOn) }.getOrNull() ?: invalid("donated_on", "The donated on is not a valid date.")
        val match = b.matchId?.let { id -> st.alerts.find { it.id == id } }
        validate {
            check(!on.isAfter(StubState.today()), "donated_on", "The donation date cannot be in the future.")
            check(b.type in DONATION_TYPES, "type", "The selected type is invalid.")
            check(b.matchId == null || (match != null && match.donorId == d.id && st.requestById(match.requestId).institutionId == inst.id),
                "blood_request_match_id", "The selected match is invalid.")
            check(st.eligibleAfter(d)?.let { !LocalDate.parse(it).isAfter(on) } ?: true, "donor_profile_id",
                "The donor is not eligible to donate before ${st.eligibleAfter(d)}.")
        }
        if (match != null && match.status !in COMMITTED) fail(422, "This donor has not accepted the request.", "not_committed")
        val dn = DonationRow(st.donations.nextId { it.id }, st.nextReference("DN", st.donations.map { it.reference }), d.id, inst.id,
            on.toString(), b.type, "pending", emergency = match?.let { st.requestById(it.requestId).urgency == "critical" } ?: false,
            matchId = match?.id, recordedByUserId = c.user.id, createdAt = nowIso())
        st.donations += dn
        st.record("donations", "recorded", "Donation recorded", c.user, d.publicId, inst.id)
        data(st.donationView(dn), 201)
    }

    get("staff/institutions/{slug}/donations/pending") { c ->
        val (inst, staff) = c.staffAt(c.param("slug"), "donations.record")
        val st = c.state
        data(st.donations.filter { it.institutionId == inst.id && it.status == "pending" }.map { dn ->
            val d = st.donor(dn.donorId)!!
            PendingDonation(dn.id, dn.reference, dn.donatedOn, lbl(dn.type), d.publicId, st.group(d.bloodGroupId)?.code,
                st.user(dn.recordedByUserId)?.name, "donations.verify" in staff.permissions)
        })
    }

    post("staff/institutions/{slug}/donations/{id}/verify") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donations.verify")
        val st = c.state
        val dn = st.donations.find { it.id == c.intParam("id") && it.institutionId == inst.id } ?: notFound("Donation not found.")
        if (dn.status != "pending") fail(422, "This donation is already verified.", "already_verified")
        dn.status = "verified"; dn.verifiedByUserId = c.user.id
        val d = st.donor(dn.donorId)!!
        if (d.lastDonationOn == null || d.lastDonationOn!! < dn.donatedOn) d.lastDonationOn = dn.donatedOn
        d.updatedAt = stamp()
        dn.matchId?.let { id -> st.alerts.find { it.id == id } }?.let { a ->
            a.status = "donated"; a.updatedAt = stamp()
            val r = st.requestById(a.requestId)
            r.unitsFulfilled++; r.updatedAt = stamp()
            if (r.unitsFulfilled >= r.unitsRequested && r.isOpen()) st.closeRequest(r, "fulfilled", null)
        }
        st.notify(d.userId, "Thank you for donating", "سپاس از اهدای خون شما", "Your donation ${dn.reference} at ${inst.name} is verified.",
            "اهدای ${dn.reference} در ${inst.name} تأیید شد.")
        st.record("donations", "verified", "Donation verified", c.user, d.publicId, inst.id)
        data(st.donationView(dn))
    }

    // ---- donor messages and history ----

    get("staff/institutions/{slug}/donor-message") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donors.message")
        data(c.state.messageOptions(c.state.province(inst.provinceId)!!.name, listOf(inst.provinceId), c.user, inst.id))
    }

    post("staff/institutions/{slug}/donor-message") { c ->
        val (inst) = c.staffAt(c.param("slug"), "donors.message")
        reply(c.state.sendDonorMessage(c.body<DonorMessageBody>(), c.user, inst.id, listOf(inst.provinceId)))
    }

    get("staff/institutions/{slug}/history") { c ->
        val (inst) = c.staffAt(c.param("slug"), "history.view")
        c.page(c.state.history.filter { it.institutionId == inst.id }.sortedByDescending { it.id }.map { c.state.historyView(it) })
    }
}
