package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys are snake_case; type falls back to "whole_blood" when omitted.
 */
@Serializable
data class RecordDonationBody(
    @SerialName("donor_profile_id") val donorProfileId: Int,
    @SerialName("donated_on") val donatedOn: String,
    val type: String = "whole_blood",
    /** Linked blood request match id; null if none. */
    @SerialName("blood_request_match_id") val matchId: Int? = null,
)
