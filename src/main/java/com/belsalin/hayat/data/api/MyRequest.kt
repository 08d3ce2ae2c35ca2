package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A blood request of the current user, with its status. */
@Serializable
data class MyRequest(
    val reference: String,
    @SerialName("blood_group") val bloodGroup: String,
    val institution: String,
    val status: Labeled,
    @SerialName("status_reason") val statusReason: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    /** Only requests in one of the still-open statuses can be cancelled. */
    val cancellable: Boolean
        get() = status.value in setOf("pending_verification", "active", "donor_responding", "coordination")
}
