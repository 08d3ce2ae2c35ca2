package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Read-only donor counts; each one defaults to zero when absent.
 */
@Serializable
data class DonorCounts(
    @SerialName("verified_donations") val verifiedDonations: Int = 0,
    @SerialName("emergency_donations") val emergencyDonations: Int = 0,
    @SerialName("completed_responses") val completedResponses: Int = 0,
)
