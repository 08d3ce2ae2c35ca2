package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.AppNotification
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.Donor
import kotlinx.serialization.Serializable

/**
 * Locally persisted snapshot: last-synced alerts, blood requests,
 * in-app notifications with their unread count, the donor profile and
 * the time of the last sync.
 */
@Serializable
data class LocalData(
    val alerts: List<Alert> = emptyList(),
    val requests: List<BloodRequest> = emptyList(),
    val notifications: List<AppNotification> = emptyList(),
    val unreadNotifications: Int = 0,
    val donor: Donor? = null,
    val lastSync: String? = null,
)
