/*
 * Serializable message payload with title, body and targeting fields, mapped to snake_case JSON
 * keys via SerialName.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding succeeds when keys are absent; dryRun defaults to false.
 */
@Serializable
data class DonorMessageBody(
    val title: String? = null,
    val body: String? = null,
    @SerialName("province_id") val provinceId: Int? = null,
    @SerialName("blood_group_ids") val bloodGroupIds: List<Int> = emptyList(),
    @SerialName("dry_run") val dryRun: Boolean = false,
    @SerialName("valid_minutes") val validMinutes: Int? = null,
)
