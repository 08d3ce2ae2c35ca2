package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AdminApplicationBody
import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.MyApplications
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.data.api.StatusBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class Repository(val api: HayatApi) {

    /**
     * Changes an institution's status; a blank reason is sent as null.
     */
    suspend fun setInstitutionStatus(slug: String, status: String, reason: String?): Result<AdminInstitution> = call {
        api.setInstitutionStatus(slug, StatusBody(status, reason?.takeIf { it.isNotBlank() })).data
    }

    suspend fun applications(status: String, role: String? = null): Result<List<ProvinceAdminApplication>> =
        call { api.applications(status, role).data }

    suspend fun myApplications(): Result<MyApplications> = call { api.myApplications().data }

    suspend fun applyAsAdmin(body: AdminApplicationBody): Result<String> =
        call { api.applyAsAdmin(body).message }

    /** Shared multipart builder. */
    private fun documentPart(context: android.content.Context, uri: android.net.Uri): MultipartBody.Part {
        val type = context.contentResolver.getType(uri) ?: "application/octet-stream"
        // An unreadable or missing URI uploads an empty body instead of failing.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        // Only the MIME type picks the extension: "image/webp" or the octet-stream fallback both
        // become licence.jpg.
        val ext = when {
            type == "application/pdf" -> "pdf"
            type.contains("png") -> "png"
            else -> "jpg"
        }
        val body = bytes.toRequestBody(type.toMediaType())
        // The form field is always "document" and the file name always "licence", whatever was
        // picked.
        return MultipartBody.Part.createFormData("document", "licence.$ext", body)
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

    /** Attaches a document to an existing institution. */
    suspend fun addInstitutionDocument(context: android.content.Context, slug: String, uri: android.net.Uri): Result<Unit> =
        call { api.addInstitutionDocument(slug, documentPart(context, uri)); Unit }
}
