package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AdminCreateRequestBody
import com.belsalin.hayat.data.api.AdminOverview
import com.belsalin.hayat.data.api.AdminRequest
import com.belsalin.hayat.data.api.DecideBody
import com.belsalin.hayat.data.api.HistoryEntry
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import com.belsalin.hayat.data.api.RequestInstitutionOption

/**
 * Each method makes one api call inside call and returns only the response's data field, wrapped
 * in a Result.
 */
class Repository {

    /** Decides an application; a blank note is sent as null. */
    suspend fun decideApplication(id: Int, decision: String, note: String?): Result<ProvinceAdminApplication> = call {
        // Whitespace-only notes count as blank too; a note with text is sent untrimmed, so " ok "
        // keeps its spaces.
        api.decideApplication(id, DecideBody(decision, note?.takeIf { it.isNotBlank() })).data
    }

    /** The institutions a request can be created for. */
    suspend fun requestInstitutions(): Result<List<RequestInstitutionOption>> = call {
        api.requestInstitutions().data
    }

    /**
     * The result holds the created request as the server returns it.
     */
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

    /**
     * The status string is passed to the api unchanged.
     */
    suspend fun adminRequests(status: String): Result<List<AdminRequest>> = call {
        api.adminRequests(status).data
    }

}
