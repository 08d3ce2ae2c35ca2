package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.DonorCard
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.Province
import com.belsalin.hayat.data.api.RespondBody
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class Repository(
    val api: HayatApi,
) {
    /**
     * Only this class writes it; others read through data.
     */
    private val _data = MutableStateFlow(LocalData())
    val data: StateFlow<LocalData> = _data

    // ── Alerts
    suspend fun respond(id: Int, accept: Boolean): Result<Alert> = call {
        // The server gets the literal "accept" or "decline" string, and the alert it returns is
        // used rather than a locally edited copy.
        val a = api.respond(id, RespondBody(if (accept) "accept" else "decline")).data
        // Stored before returning, so collectors of data already see the updated alert when the
        // caller gets the result.
        replaceAlert(a); a
    }

    // ── Blood requests
    suspend fun request(reference: String): Result<BloodRequest> = call { api.request(reference).data }
    suspend fun requests(provinceId: Int?, groupId: Int?): Result<List<BloodRequest>> =
        call { api.requests(provinceId, groupId).data }

    // ── Provinces
    suspend fun provinces(): Result<List<Province>> = call { api.provinces().data.sortedBy { it.id } }

    // ── Donor self-service
    suspend fun donations(): Result<List<Donation>> = call { api.donations().data }
    suspend fun card(): Result<DonorCard> = call { api.card().data }

    // ── Helpers
    // Merges the changed alert into the stored alerts and keeps them newest first.
    private fun replaceAlert(a: Alert) {
        save(_data.value.copy(alerts = (mergeBy(_data.value.alerts, listOf(a)) { it.id }).sortedByDescending { it.id }))
    }
}
