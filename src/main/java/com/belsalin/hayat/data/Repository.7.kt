package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.DonationOffer
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.MyVerification
import com.belsalin.hayat.data.api.PendingVerification
import com.belsalin.hayat.data.api.StaffInstitution
import com.belsalin.hayat.data.api.VerificationRequestBody
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Application Repository.
 * Handles data operations and API communication, wrapping results in [Result].
 */
class Repository(
    val api: HayatApi,
    private val _data: MutableStateFlow<LocalData>
) {

    /**
     * The server call runs first, so if it throws, the save below is never reached and local
     * notifications stay unread.
     */
    suspend fun readAllNotifications(): Result<Unit> = call { 
        api.readAll() 
        // Notifications that already have a readAt keep their original timestamp; only unread ones
        // get the "now" marker.
        val value = _data.value
        // Mark every notification as read locally and reset the unread counter
        save(
            value.copy(
                notifications = _data.value.notifications.map { it.copy(readAt = it.readAt ?: "now") },
                unreadCount = 0
            )
        )
    }

    // ─── HOSPITAL STAFF ───

    suspend fun staffInstitutions(): Result<List<StaffInstitution>> = call {
        api.staffInstitutions().data
    }

    suspend fun pendingVerifications(slug: String): Result<List<PendingVerification>> = call {
        api.pendingVerifications(slug).data
    }

    suspend fun staffOffers(slug: String): Result<List<DonationOffer>> = call {
        api.staffOffers(slug).data
    }

    // ─── VERIFICATION REQUEST ───

    suspend fun myVerifications(): Result<List<MyVerification>> = call {
        api.myVerifications().data
    }

    suspend fun requestVerification(type: String, institutionId: Int): Result<String> = call {
        // A missing server message becomes an empty string, so success never carries null.
        api.requestVerification(VerificationRequestBody(type, institutionId)).message ?: ""
    }
}
