package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.CreateRequestBody
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.DonorContact
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.HistoryEntry
import com.belsalin.hayat.data.api.StaffMatch

/**
 * Each method unwraps the response's data inside the call block, so that step gets the same
 * handling as the network request and the caller always receives a Result.
 */
class Repository(
    val api: HayatApi,
) {
    suspend fun verifyDonation(slug: String, id: Int): Result<Donation> =
        call { api.verifyDonation(slug, id).data }

    // ── Staff portal ───────────────────────────────────────────────────
    suspend fun staffRequests(slug: String): Result<List<BloodRequest>> =
        call { api.staffRequests(slug).data }

    suspend fun createRequest(slug: String, body: CreateRequestBody): Result<BloodRequest> =
        call { api.createRequest(slug, body).data }

    suspend fun staffHistory(slug: String): Result<List<HistoryEntry>> =
        call { api.staffHistory(slug).data }

    suspend fun staffMatches(slug: String, ref: String): Result<List<StaffMatch>> =
        call { api.staffMatches(slug, ref).data }

    suspend fun staffContact(slug: String, matchId: Int): Result<DonorContact> =
        call { api.staffContact(slug, matchId).data }
}
