// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// The admin side, under admin/...: overview, sitemap, request review and creation, users and
// their phones, province/national admin applications, institutions, history and donor messages.
// Every route checks the signed-in user's Capabilities (403) and province scope.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AdminCreateRequestBody
import com.belsalin.hayat.data.api.AdminOverview
import com.belsalin.hayat.data.api.Capabilities
import com.belsalin.hayat.data.api.DecideBody
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.PauseBody
import com.belsalin.hayat.data.api.PhoneActionBody
import com.belsalin.hayat.data.api.ReasonBody
import com.belsalin.hayat.data.api.RequestDecisionBody
import com.belsalin.hayat.data.api.RequestInstitutionOption
import com.belsalin.hayat.data.api.RevealedPhone
import com.belsalin.hayat.data.api.SitemapResult
import com.belsalin.hayat.data.api.StatusBody

/** Capabilities granted when an application for [role] is approved. */
fun grantedCapabilities(role: String) = Capabilities(
    verifyInstitutions = true, reviewProvinceAdmins = role == "national_admin", reviewNationalAdmins = false,
    verifyPhones = true, national = role == "national_admin", viewRequests = true, manageRequests = true,
    viewUsers = true, manageUsers = role == "national_admin", manageSeo = false, createRequests = true, messageDonors = true,
)

private fun Call.adminRequest(admin: UserRow): RequestRow {
    val r = state.request(param("ref")) ?: notFound("Request not found.")
    if (!inScope(admin, state.provinceOf(r))) forbidden("This request is outside your province.")
    return r
}

private fun Call.adminUser(admin: UserRow): UserRow {
    val u = state.user(intParam("id")) ?: notFound("User not found.")
    val province = state.donorOf(u.id)?.provinceId ?: u.provinceId
    if (province != null && !inScope(admin, province)) forbidden("This user is outside your province.")
    return u
}

private fun StubState.openCalls(admin: UserRow) =
    users.filter { it.phoneCallRequested && !it.phoneVerified && inScope(admin, donorOf(it.id)?.provinceId ?: it.provinceId) }

fun Router.adminRoutes() {
    get("admin/overview") { c ->
        val a = c.admin()
        val st = c.state
        val reqs = st.requests.filter { inScope(a, st.provinceOf(it)) }
        data(AdminOverview(mapOf(
            "users" to st.users.size,
            "donors" to st.donors.count { inScope(a, it.provinceId) },
            "open_requests" to reqs.count { it.isOpen() },
            "pending_requests" to reqs.count { it.status == "pending_verification" },
            "pending_calls" to st.openCalls(a).size,
            "pending_institutions" to st.institutions.count { it.status == "review" && inScope(a, it.provinceId) },
            "pending_applications" to st.applications.count { it.status in setOf("pending", "verified") },
        ), st.settings.sitemapBuiltAt))
    }

    post("admin/sitemap/rebuild") { c ->
        val a = c.admin { it.manageSeo }
        val st = c.state
        val now = nowIso()
        st.settings.sitemapBuiltAt = now
        val urls = 5 + st.provinces.size + st.institutions.count { it.status == "active" } + st.requests.count { it.isOpen() }
        st.record("seo", "sitemap_rebuilt", "Sitemap rebuilt", a, "$urls URLs")
        data(SitemapResult(urls = urls, files = 1, file = true, llms = true, builtAt = now))
    }

    // ---- requests ----

    get("admin/requests") { c ->
        val a = c.admin { it.viewRequests }
        val st = c.state
        val status = c.query("status").orEmpty()
        val list = st.requests.filter { r ->
            inScope(a, st.provinceOf(r)) && when (status) {
                "", "all" -> true
                "pending" -> r.status == "pending_verification"
                "open" -> r.isOpen()
                "closed" -> !r.isOpen() && r.status != "pending_verification"
                else -> r.status == status
            }
        }.sortedByDescending { it.createdAt }
        c.page(list.map { st.adminRequestView(it, a) })
    }

    post("admin/requests") { c ->
        val a = c.admin { it.createRequests }
        val b = c.body<AdminCreateRequestBody>()
        val inst = c.state.institution(b.institutionId)?.takeIf { it.status == "active" }
            ?: invalid("institution_id", "The selected institution is invalid.")
        if (!inScope(a, inst.provinceId)) forbidden("This institution is outside your province.")
        val r = c.state.createRequest(inst, a, "admin", b.bloodGroupId, b.unitsRequested, b.urgency, b.neededBy,
            b.acceptedGroupIds.ifEmpty { null }, b.patientReference, b.notes)
        data(c.state.adminRequestView(r, a), 201)
    }

    post("admin/requests/{ref}/decide") { c ->
        val a = c.admin { it.manageRequests }
        val r = c.adminRequest(a)
        c.state.decideRequest(r, c.body<RequestDecisionBody>(), a)
        data(c.state.adminRequestView(r, a))
    }

    post("admin/requests/{ref}/cancel") { c ->
        val a = c.admin { it.manageRequests }
        val r = c.adminRequest(a)
        val reason = c.body<ReasonBody>().reason.trim()
        if (reason.isEmpty()) invalid("reason", "A reason is required to cancel a request.")
        if (!r.isOpen() && r.status != "pending_verification") fail(422, "This request can no longer be cancelled.", "not_cancellable")
        c.state.closeRequest(r, "cancelled", reason)
        c.state.record("requests", "cancelled", "Request cancelled", a, r.reference, r.institutionId, reason)
        r.createdByUserId?.let { c.state.notify(it, "Request ${r.reference} cancelled", "درخواست ${r.reference} لغو شد", reason, reason) }
        data(c.state.adminRequestView(r, a))
    }

    post("admin/requests/{ref}/alerts") { c ->
        val a = c.admin { it.manageRequests }
        val r = c.adminRequest(a)
        val paused = c.body<PauseBody>().paused
        if (!r.isOpen()) fail(422, "Only open requests have alerts to pause.", "request_not_open")
        r.alertsPaused = paused; r.updatedAt = stamp()
        c.state.record("requests", if (paused) "alerts_paused" else "alerts_resumed", if (paused) "Alerts paused" else "Alerts resumed", a, r.reference, r.institutionId)
        data(c.state.adminRequestView(r, a))
    }

    post("admin/requests/{ref}/push") { c ->
        val a = c.admin { it.manageRequests }
        reply(c.state.pushRequest(c.adminRequest(a), a))
    }

    get("admin/request-institutions") { c ->
        val a = c.admin { it.createRequests }
        val st = c.state
        data(st.institutions.filter { it.status == "active" && inScope(a, it.provinceId) }.sortedBy { it.name }
            .map { RequestInstitutionOption(it.id, it.slug, it.name, st.province(it.provinceId)?.name) })
    }

    // ---- users and phones ----

    get("admin/users") { c ->
        val a = c.admin { it.viewUsers }
        val st = c.state
        val q = c.query("search")?.trim()?.lowercase().orEmpty()
        val status = c.query("status").orEmpty()
        val phone = c.query("phone").orEmpty()
        val list = st.users.filter { u ->
            val d = st.donorOf(u.id)
            (d?.provinceId ?: u.provinceId).let { it == null || inScope(a, it) } &&
                (q.isEmpty() || q in u.name.lowercase() || q in u.email.orEmpty().lowercase() || q in u.phone.orEmpty() ||
                    q in d?.publicId.orEmpty().lowercase()) &&
                (status.isEmpty() || status == "all" || u.status == status) &&
                when (phone) {
                    "call_requested" -> u.phoneCallRequested && !u.phoneVerified
                    "verified" -> u.phoneVerified
                    "unverified" -> !u.phoneVerified
                    else -> true
                }
        }.sortedByDescending { it.id }
        c.page(list.map { st.adminUserView(it, a) })
    }

    post("admin/users/{id}/status") { c ->
        val a = c.admin { it.manageUsers }
        val u = c.adminUser(a)
        val b = c.body<StatusBody>()
        if (b.status !in setOf("active", "suspended")) invalid("status", "The status must be active or suspended.")
        if (u.id == a.id) fail(422, "You cannot change your own status.", "self")
        if (u.status != b.status) {
            u.status = b.status; u.updatedAt = stamp()
            if (b.status == "suspended") c.state.tokens.entries.removeAll { it.value.userId == u.id }
            c.state.record("users", if (b.status == "suspended") "suspended" else "reactivated",
                if (b.status == "suspended") "User suspended" else "User reactivated", a, u.name, note = b.reason)
        }
        data(c.state.adminUserView(u, a))
    }

    post("admin/users/{id}/phone") { c ->
        val a = c.admin { it.verifyPhones }
        val b = c.body<PhoneActionBody>()
        val u = c.adminUser(a)
        val st = c.state
        val phone = u.phone ?: fail(422, "This user has no phone number.", "no_phone")
        when (b.action) {
            "reveal" -> {
                st.record("phones", "revealed", "Phone number revealed", a, u.name)
                return@post data(RevealedPhone(phone))
            }
            "confirm" -> {
                if (u.phoneVerified) fail(422, "This phone number is already verified.", "phone_already_verified")
                u.phoneVerified = true; u.phoneVerificationMethod = "call"; u.phoneCallRequested = false
                st.notify(u.id, "Phone verified", "شماره تلفن تأیید شد", "Your phone number was verified by a call.", "شماره تلفن شما با تماس تأیید شد.")
                st.record("phones", "confirmed", "Phone confirmed by call", a, u.name, note = b.note)
            }
            "revoke" -> {
                if (!u.phoneVerified) fail(422, "This phone number is not verified.", "phone_not_verified")
                u.phoneVerified = false; u.phoneVerificationMethod = null
                st.record("phones", "revoked", "Phone verification revoked", a, u.name, note = b.reason)
            }
            else -> invalid("action", "The action must be reveal, confirm or revoke.")
        }
        u.updatedAt = stamp()
        data(st.adminUserView(u, a))
    }

    get("admin/phone-calls") { c ->
        val a = c.admin { it.verifyPhones }
        data(c.state.openCalls(a).map { c.state.adminUserView(it, a) })
    }

    // ---- admin applications ----

    get("admin/province-admin-applications") { c ->
        val a = c.admin { it.reviewProvinceAdmins || it.reviewNationalAdmins }
        val caps = a.capabilities!!
        val st = c.state
        val status = c.query("status").orEmpty()
        val role = c.query("role").orEmpty()
        c.page(st.applications.filter {
            (status.isEmpty() || status == "all" || it.status == status) && (role.isEmpty() || it.role == role) &&
                (if (it.role == "national_admin") caps.reviewNationalAdmins else caps.reviewProvinceAdmins && inScope(a, it.provinceId))
        }.sortedByDescending { it.createdAt }.map { st.applicationView(it) })
    }

    post("admin/province-admin-applications/{id}/decide") { c ->
        val a = c.admin { it.reviewProvinceAdmins || it.reviewNationalAdmins }
        val st = c.state
        val app = st.applications.find { it.id == c.intParam("id") } ?: notFound("Application not found.")
        val caps = a.capabilities!!
        if (if (app.role == "national_admin") !caps.reviewNationalAdmins else !caps.reviewProvinceAdmins || !inScope(a, app.provinceId)) forbidden()
        val b = c.body<DecideBody>()
        if (app.userId == a.id) fail(422, "You cannot decide your own application.", "self")
        when (b.decision) {
            "verify" -> if (app.status != "pending") fail(422, "Only pending applications can be verified.", "invalid_transition")
            "approve", "reject" -> if (app.status !in setOf("pending", "verified")) fail(422, "This application was already decided.", "already_decided")
            else -> invalid("decision", "The decision must be verify, approve or reject.")
        }
        if (b.decision == "reject" && b.note.isNullOrBlank()) invalid("note", "A note is required to reject an application.")
        app.status = mapOf("verify" to "verified", "approve" to "approved", "reject" to "rejected").getValue(b.decision)
        app.reviewedByUserId = a.id; app.reviewNote = b.note
        val u = st.user(app.userId)!!
        if (app.status == "approved") {
            u.roles = (u.roles + app.role).distinct().toMutableList()
            u.capabilities = grantedCapabilities(app.role)
            u.provinceId = app.provinceId
            u.updatedAt = stamp()
        }
        if (app.status != "verified") st.notify(u.id, "Your application was ${app.status}", if (app.status == "approved") "درخواست شما پذیرفته شد" else "درخواست شما رد شد",
            "Your ${lbl(app.role).label.lowercase()} application was ${app.status}." + (b.note?.let { " $it" } ?: ""), b.note ?: "")
        st.record("province_admins", app.status, "Application ${app.status}", a, u.name, note = b.note)
        data(st.applicationView(app))
    }

    // ---- institutions ----

    get("admin/institutions") { c ->
        val a = c.admin { it.verifyInstitutions }
        val st = c.state
        val status = c.query("status").orEmpty()
        c.page(st.institutions.filter { (status.isEmpty() || status == "all" || it.status == status) && inScope(a, it.provinceId) }
            .sortedByDescending { it.createdAt }.map { st.adminInstitutionView(it) })
    }

    post("admin/institutions/{slug}/status") { c ->
        val a = c.admin { it.verifyInstitutions }
        val st = c.state
        val inst = st.institutionBySlug(c.param("slug")) ?: notFound("Institution not found.")
        if (!inScope(a, inst.provinceId)) forbidden("This institution is outside your province.")
        val b = c.body<StatusBody>()
        val next = nextInstitutionStatuses(inst.status).find { it.value == b.status }
            ?: invalid("status", "A ${lbl(inst.status).label.lowercase()} institution cannot become ${b.status}.", "invalid_transition")
        if (next.needsReason && b.reason.isNullOrBlank()) invalid("reason", "A reason is required.")
        inst.status = b.status; inst.statusReason = b.reason; inst.updatedAt = stamp()
        // The applicant runs an approved institution: they become its first staff member.
        val owner = st.user(inst.ownerUserId)
        if (b.status == "active" && owner != null && st.staffRow(owner.id, inst.id) == null) st.staff += StaffRow(owner.id, inst.id)
        owner?.let {
            it.updatedAt = stamp()
            st.notify(it.id, "${inst.name}: ${lbl(b.status).label}", "${inst.name}: ${b.status}",
                "Your institution is now ${lbl(b.status).label.lowercase()}." + (b.reason?.let { r -> " $r" } ?: ""), b.reason ?: "")
        }
        st.record("institutions", b.status, "Institution ${lbl(b.status).label.lowercase()}", a, inst.name, inst.id, b.reason)
        data(st.adminInstitutionView(inst))
    }

    // ---- history and donor messages ----

    get("admin/history") { c ->
        val a = c.admin()
        val kind = c.query("kind").orEmpty()
        val st = c.state
        c.page(st.history.filter { (kind.isEmpty() || kind == "all" || it.kind == kind) && (it.institutionId == null || inScope(a, st.institution(it.institutionId)?.provinceId)) }
            .sortedByDescending { it.id }.map { st.historyView(it) })
    }

    get("admin/donor-message") { c ->
        val a = c.admin { it.messageDonors }
        val national = a.capabilities!!.national || a.provinceId == null
        val area = if (national) "All provinces" else c.state.province(a.provinceId)?.name.orEmpty()
        data(c.state.messageOptions(area, if (national) null else listOf(a.provinceId!!), a, null))
    }

    post("admin/donor-message") { c ->
        val a = c.admin { it.messageDonors }
        val national = a.capabilities!!.national || a.provinceId == null
        reply(c.state.sendDonorMessage(c.body<DonorMessageBody>(), a, null, if (national) null else listOf(a.provinceId!!)))
    }
}
