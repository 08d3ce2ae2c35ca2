package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body used to create a community request.
 *
 * Optional fields default to null and are left out of the output when null.
 */
@Serializable
data class CreateRequestBody(
    @SerialName("blood_group_id") val bloodGroupId: Int,
    @SerialName("units_requested") val unitsRequested: Int,
    val urgency: String,
    @SerialName("needed_by") val neededBy: String,
    @SerialName("patient_reference") val patientReference: String? = null,
    val notes: String? = null,
    @SerialName("accepted_group_ids") val acceptedGroupIds: List<Int>? = null,
)
