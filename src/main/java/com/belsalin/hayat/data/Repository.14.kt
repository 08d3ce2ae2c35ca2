package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AdminRequest
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.PauseBody
import com.belsalin.hayat.data.api.PhoneActionBody
import com.belsalin.hayat.data.api.ReasonBody
import com.belsalin.hayat.data.api.RequestDecisionBody

class Repository(val api: HayatApi) {

    // moderation
    suspend fun decideRequest(ref: String, approve: Boolean, reason: String?): Result<AdminRequest> = call {
        // A blank or whitespace-only reason is sent as null rather than as an empty string. The
        // flag goes out as the word "approve" or "reject".
        api.decideRequest(ref, RequestDecisionBody(if (approve) "approve" else "reject", reason?.takeIf { it.isNotBlank() })).data
    }
    suspend fun pauseAlerts(ref: String, paused: Boolean): Result<AdminRequest> =
        call { api.pauseAlerts(ref, PauseBody(paused)).data }
    suspend fun cancelRequest(ref: String, reason: String): Result<AdminRequest> =
        call { api.cancelRequest(ref, ReasonBody(reason)).data }

    // admin → users
    suspend fun adminUsers(search: String, status: String, phone: String? = null): Result<List<AdminUser>> =
        call { api.adminUsers(search = search.takeIf { it.isNotBlank() }, status = status, phone = phone).data }
    suspend fun phoneCalls(): Result<List<AdminUser>> = call { api.phoneCalls().data }
    /**
     * Only the phone field of the reveal reply is returned, and the rest of the reply is dropped.
     */
    suspend fun revealUserPhone(id: Int): Result<String> =
        call { api.revealUserPhone(id, PhoneActionBody("reveal")).data.phone }
}
