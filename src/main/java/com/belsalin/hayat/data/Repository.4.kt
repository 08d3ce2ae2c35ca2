package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.CodeBody
import com.belsalin.hayat.data.api.District
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.DonorProfileBody
import com.belsalin.hayat.data.api.HayatApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Suspending calls that talk to the API (availability, donor profile, districts,
 * volunteering, phone verification) and store the results in the local data flow.
 */
class Repository(
    private val session: Session,
    val api: HayatApi,
    initial: LocalData,
) {
    /**
     * Only this class writes local data; others read it through the StateFlow.
     */
    private val _data = MutableStateFlow(initial)
    val data: StateFlow<LocalData> = _data

    /** Confirm availability, then reload the donor. */
    suspend fun confirmAvailable(): Result<Unit> = call {
        api.confirmAvailability()
        // Reload only after the confirm call returns, so the fetched donor already reflects the
        // new availability.
        refreshDonor()
    }

    /** Save the donor profile and keep the returned donor locally. */
    suspend fun updateDonor(body: DonorProfileBody): Result<Donor> = call {
        val d = api.updateDonor(body).data
        // The copy changes only the donor field and keeps the rest of the local data; the trailing
        // d is the block's value.
        save(_data.value.copy(donor = d)); d
    }

    /** The districts of a province, for the district picker. */
    suspend fun districts(provinceId: Int): Result<List<District>> = call { api.districts(provinceId).data }

    /** Volunteer to cover an alert by its reference. */
    suspend fun volunteer(reference: String): Result<Alert> = call {
        val resp = api.volunteer(reference).data
        replaceAlert(resp); resp
    }

    /** Send a phone verification code; returns the response's dev code. */
    suspend fun sendPhoneCode(): Result<String> = call { api.sendPhoneCode().devCode }

    /** Confirm the phone code, then store the returned user in the session. */
    suspend fun verifyPhone(code: String): Result<Unit> = call {
        // Surrounding whitespace is trimmed from the code before it is sent.
        session.updateUser(api.verifyPhone(CodeBody(code.trim())).data)
    }

}
