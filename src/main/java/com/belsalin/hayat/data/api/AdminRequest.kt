/*
 * Models an admin-side request record for kotlinx.serialization, combining plain fields with
 * nested labeled, coded and named values.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case keys map to properties through SerialName, and keys missing from the input take their
 * defaults, so an absent units_requested decodes as 1.
 */
@Serializable
data class AdminRequest(
    val reference: String,
    val status: Labeled,
    val urgency: Labeled,
    val source: String? = null,
    @SerialName("blood_group") val bloodGroup: IdCode,
    @SerialName("units_requested") val unitsRequested: Int = 1,
    @SerialName("units_fulfilled") val unitsFulfilled: Int = 0,
    @SerialName("needed_by") val neededBy: String? = null,
    val institution: RequestInstitution,
    val province: IdName,
    @SerialName("alerts_paused") val alertsPaused: Boolean = false,
    @SerialName("created_at") val createdAt: String? = null,
    val can: AdminCan = AdminCan(),
)
