/*
 * Describes one application record decoded with kotlinx.serialization, where fields with null
 * defaults may be missing from the JSON but id and status must be present.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three fields are read from snake_case JSON keys through their SerialName annotations.
 */
@Serializable
data class ProvinceAdminApplication(
    val id: Int,
    val name: String? = null,
    val contact: String? = null,
    val province: String? = null,
    val organization: String? = null,
    val position: String? = null,
    val motivation: String? = null,
    val status: Labeled,
    @SerialName("reviewed_by") val reviewedBy: String? = null,
    @SerialName("review_note") val reviewNote: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
