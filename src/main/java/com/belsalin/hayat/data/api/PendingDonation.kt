/*
 * Holds one donation record decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * Kotlin properties.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing optional keys decode as null, and a missing can_verify decodes as true; id, reference,
 * donated_on and type must be present.
 */
@Serializable
data class PendingDonation(
    val id: Int,
    val reference: String,
    @SerialName("donated_on") val donatedOn: String,
    val type: Labeled,
    @SerialName("donor_public_id") val donorPublicId: String? = null,
    @SerialName("blood_group") val bloodGroup: String? = null,
    @SerialName("recorded_by") val recordedBy: String? = null,
    @SerialName("can_verify") val canVerify: Boolean = true,
)
