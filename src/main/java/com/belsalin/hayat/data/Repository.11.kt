package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AdminInstitution
import com.belsalin.hayat.data.api.CommunityRequestBody
import com.belsalin.hayat.data.api.CreatedCommunityRequest
import com.belsalin.hayat.data.api.DirectoryInstitution
import com.belsalin.hayat.data.api.Donation
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.MyRequest
import com.belsalin.hayat.data.api.RecordDonationBody
import java.time.LocalDate

class Repository(val api: HayatApi) {

    /** Records a donation dated today, optionally tied to a match request. */
    suspend fun recordDonation(slug: String, donorProfileId: Int, matchId: Int?): Result<Donation> = call {
        // The date comes from the device clock in its default time zone and is sent as ISO
        // yyyy-MM-dd text, so a donation near midnight takes the device's local day.
        api.recordDonation(
            slug,
            RecordDonationBody(
                donorProfileId = donorProfileId,
                donationDate = LocalDate.now().toString(),
                matchRequestId = matchId,
            ),
        ).data
    }

    /** Public institution directory, optionally filtered by province. */
    suspend fun directoryInstitutions(provinceId: Int?): Result<List<DirectoryInstitution>> = call {
        api.institutions(provinceId).data
    }

    /** Creates a community request. */
    suspend fun createCommunityRequest(body: CommunityRequestBody): Result<CreatedCommunityRequest> = call {
        // Unlike the other calls, the whole response is returned instead of being unwrapped from a
        // data field.
        api.createCommunityRequest(body)
    }

    suspend fun myRequests(): Result<List<MyRequest>> = call { api.myRequests().data }

    /**
     * On success this holds the server's message text, not the updated request.
     */
    suspend fun cancelMyRequest(ref: String): Result<String> = call { api.cancelMyRequest(ref).message }

    /** Institutions with the given status (admin). */
    suspend fun adminInstitutions(status: String): Result<List<AdminInstitution>> = call {
        api.adminInstitutions(status).data
    }

}
