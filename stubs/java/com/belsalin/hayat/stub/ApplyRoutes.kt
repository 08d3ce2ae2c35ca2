// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// Applications: registering an institution (multipart, with its licence document), adding
// documents, applying as a province or national admin, and listing one's own applications.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AdminApplicationBody
import com.belsalin.hayat.data.api.MessageResponse
import com.belsalin.hayat.data.api.MyAdminApplication
import com.belsalin.hayat.data.api.MyApplications
import com.belsalin.hayat.data.api.MyInstitutionApplication
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

val INSTITUTION_TYPES = listOf("hospital", "blood_bank", "clinic", "laboratory")

fun slugify(name: String) = name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

fun Router.applyRoutes() {
    get("me/applications") { c ->
        val st = c.state
        val u = c.user
        data(MyApplications(
            institutionTypes = INSTITUTION_TYPES.map(::lbl),
            institutions = st.institutions.filter { it.ownerUserId == u.id }.map {
                MyInstitutionApplication(it.id, it.slug, it.name, st.province(it.provinceId)?.name, lbl(it.status), it.documents,
                    needsDocument = it.documents == 0 && it.status == "review")
            },
            adminApplications = st.applications.filter { it.userId == u.id }.sortedByDescending { it.createdAt }.map {
                MyAdminApplication(it.id, lbl(it.role), st.province(it.provinceId)?.name, lbl(it.status), it.reviewNote)
            },
        ))
    }

    post("me/institutions") { c ->
        val st = c.state
        val parts = c.multipart()
        fun field(name: String) = parts[name]?.takeIf { it.filename == null }?.text?.trim().orEmpty()
        val type = field("type")
        val name = field("name")
        val provinceId = field("province_id").toIntOrNull()
        val address = field("address")
        val document = parts["document"]?.takeIf { it.bytes.isNotEmpty() }
        validate {
            check(type in INSTITUTION_TYPES, "type", "The selected type is invalid.")
            check(name.length >= 3, "name", "The name must be at least 3 characters.")
            check(st.institutions.none { it.name.equals(name, true) }, "name", "An institution with this name is already registered.")
            check(st.province(provinceId) != null, "province_id", "The selected province is invalid.")
            check(address.isNotBlank(), "address", "The address field is required.")
            check(document == null || document.bytes.size <= 10 * 1024 * 1024, "document", "The document must not be greater than 10 MB.")
        }
        val id = st.institutions.nextId { it.id }
        var slug = slugify(name).ifEmpty { "institution-$id" }
        if (st.institutionBySlug(slug) != null) slug = "$slug-$id"
        val inst = InstitutionRow(id, slug, name, type, "review", provinceId!!, address = address,
            phone = field("phone").ifEmpty { null }, licenseNumber = field("license_number").ifEmpty { null },
            documents = if (document != null) 1 else 0, ownerUserId = c.user.id, createdAt = nowIso(), updatedAt = stamp())
        st.institutions += inst
        st.record("institutions", "registered", "Institution registered", c.user, inst.name, inst.id)
        Reply(201, buildJsonObject {
            put("message", "Your institution was submitted for review.")
            put("data", buildJsonObject { put("id", inst.id); put("slug", inst.slug); put("status", inst.status); put("documents", inst.documents) })
        })
    }

    post("me/institutions/{slug}/documents") { c ->
        val st = c.state
        val inst = st.institutionBySlug(c.param("slug")) ?: notFound("Institution not found.")
        if (inst.ownerUserId != c.user.id) forbidden("Only the applicant can add documents.")
        val doc = c.multipart()["document"]
        if (doc == null || doc.bytes.isEmpty()) invalid("document", "The document field is required.")
        if (doc.bytes.size > 10 * 1024 * 1024) invalid("document", "The document must not be greater than 10 MB.")
        inst.documents++; inst.updatedAt = stamp()
        st.record("institutions", "document_added", "Document added", c.user, inst.name, inst.id)
        message("Document uploaded.", extra = buildJsonObject { put("data", buildJsonObject { put("documents", inst.documents) }) })
    }

    post("me/admin-applications") { c ->
        val b = c.body<AdminApplicationBody>()
        val st = c.state
        val u = c.user
        validate {
            check(b.role in setOf("province_admin", "national_admin"), "role", "The selected role is invalid.")
            check(b.role != "province_admin" || st.province(b.provinceId) != null, "province_id", "The province field is required.")
            check(b.motivation.trim().length >= 10, "motivation", "The motivation must be at least 10 characters.")
            check(b.pledge, "pledge", "You must accept the pledge.")
            check(u.phoneVerified, "phone", "Verify your phone number first.")
            check(st.applications.none { it.userId == u.id && it.role == b.role && it.status in setOf("pending", "verified") },
                "role", "You already have an open application for this role.")
            check(b.role !in u.roles, "role", "You already have this role.")
        }
        st.applications += AdminApplicationRow(st.applications.nextId { it.id }, u.id, b.role,
            b.provinceId.takeIf { b.role == "province_admin" }, b.organization, b.position, b.motivation.trim(), createdAt = nowIso())
        st.record("province_admins", "applied", "Applied as ${lbl(b.role).label.lowercase()}", u, u.name)
        reply(MessageResponse("Your application was received and will be reviewed."), 201)
    }
}
