/*
 * Holds a decoded sync reply as one immutable value: server timestamps, an optional config hash
 * and user, alert, request and notification lists with has-more flags, and an unread count.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only serverTime and nextSince lack defaults, so decoding fails without them; other absent keys
 * become false, null, zero or empty lists.
 */
@Serializable
data class SyncResponse(
    val full: Boolean = false,
    @SerialName("server_time") val serverTime: String,
    @SerialName("next_since") val nextSince: String,
    @SerialName("config_hash") val configHash: String? = null,
    val me: User? = null,
    val alerts: List<Alert> = emptyList(),
    @SerialName("alerts_has_more") val alertsHasMore: Boolean = false,
    val requests: List<BloodRequest> = emptyList(),
    @SerialName("requests_has_more") val requestsHasMore: Boolean = false,
    @SerialName("my_requests") val myRequests: List<MyRequest> = emptyList(),
    val notifications: List<AppNotification> = emptyList(),
    @SerialName("unread_notifications") val unreadNotifications: Int = 0,
)
