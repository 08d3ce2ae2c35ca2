/*
 * Decodes a blood request from JSON with kotlinx.serialization, mapping snake_case keys and
 * defaulting optional fields, then derives remaining units and open or pending state from the
 * decoded values.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A blood request as returned by the API. */
@Serializable
data class BloodRequest(
    val reference: String,
    val status: Labeled,
    val urgency: Labeled,
    @SerialName("blood_group") val bloodGroup: IdCode,
    @SerialName("units_requested") val unitsRequested: Int = 1,
    @SerialName("units_fulfilled") val unitsFulfilled: Int = 0,
    @SerialName("needed_by") val neededBy: String? = null,
    val institution: RequestInstitution,
    val province: IdName,
    val district: IdName? = null,
    @SerialName("activated_at") val activatedAt: String? = null,
    @SerialName("web_url") val webUrl: String? = null,
    @SerialName("accepted_count") val acceptedCount: Int? = null,
    @SerialName("alerts_paused") val alertsPaused: Boolean = false,
) {
    /**
     * Clamps at zero, so 2 requested and 3 fulfilled gives 0, while 4 and 1 gives 3.
     */
    val unitsRemaining: Int get() = (unitsRequested - unitsFulfilled).coerceAtLeast(0)
    /**
     * Only these three status values count as open; any other value, including pending
     * verification, does not.
     */
    val isOpen: Boolean get() = status.value in setOf("active", "donor_responding", "coordination")
    val isPendingVerification: Boolean get() = status.value == "pending_verification"
}
