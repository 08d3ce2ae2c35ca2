/*
 * Serializable request body holding a verification type and decision, plus an optional blood group
 * id and notes.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyDonorBody(
    val type: String,
    val decision: String,
    @SerialName("blood_group_id") val bloodGroupId: Int? = null,
    val notes: String? = null,
)
