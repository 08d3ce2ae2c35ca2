/*
 * Holds the fields of a create-request body for kotlinx.serialization, mapping multiword
 * properties to snake_case keys; the two nullable fields default to null when omitted.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * urgency and neededBy are plain strings, so this class imposes no format on them.
 */
@Serializable
data class AdminCreateRequestBody(
    @SerialName("institution_id") val institutionId: Int,
    @SerialName("blood_group_id") val bloodGroupId: Int,
    @SerialName("units_requested") val unitsRequested: Int,
    val urgency: String,
    @SerialName("needed_by") val neededBy: String,
    @SerialName("accepted_group_ids") val acceptedGroupIds: List<Int>,
    @SerialName("patient_reference") val patientReference: String? = null,
    val notes: String? = null,
)
