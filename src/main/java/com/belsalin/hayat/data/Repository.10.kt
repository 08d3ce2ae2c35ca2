package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.MatchStatusResult
import com.belsalin.hayat.data.api.PauseBody
import com.belsalin.hayat.data.api.RequestDecisionBody
import com.belsalin.hayat.data.api.StatusBody

class Repository(val api: HayatApi) {

    // ---- Staff scope ----
    // Each call goes through the shared call helper; blank reasons are sent as null.

    suspend fun staffMatchStatus(slug: String, matchId: Int, status: String): Result<MatchStatusResult> = call {
        // Match status changes send only the status, with no reason.
        api.staffMatchStatus(slug, matchId, StatusBody(status)).data
    }
    suspend fun staffVerifyRequest(slug: String, ref: String, approve: Boolean, reason: String?): Result<BloodRequest> = call {
        // The flag becomes the literal "approve" or "reject", so this call cannot send any other
        // decision word.
        api.staffVerifyRequest(slug, ref, RequestDecisionBody(if (approve) "approve" else "reject", reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun staffRequestStatus(slug: String, ref: String, status: String, reason: String?): Result<BloodRequest> = call {
        api.staffRequestStatus(slug, ref, StatusBody(status, reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun staffEscalate(slug: String, ref: String): Result<String> = call {
        // Escalation returns the response's message text, not a BloodRequest, so the caller gets
        // no updated request back.
        api.staffEscalate(slug, ref).message
    }
    suspend fun staffPauseAlerts(slug: String, ref: String, paused: Boolean): Result<BloodRequest> = call {
        api.staffPauseAlerts(slug, ref, PauseBody(paused)).data
    }
}
