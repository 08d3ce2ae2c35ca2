package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of a community blood request. */
@Serializable
data class CommunityRequestBody(
    @SerialName("institution_id") val institutionId: Int,
    @SerialName("blood_group_id") val bloodGroupId: Int,
    @SerialName("units_requested") val units: Int,
    val urgency: String,
    @SerialName("needed_by") val neededBy: String,
    val notes: String? = null,
)
