/*
 * Holds donor message options decoded with kotlinx.serialization; JSON keys wait_minutes and
 * valid_minutes map to camelCase properties, and every property has a default, so absent keys
 * decode as empty, zero or false.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DonorMessageOptions(
    val area:            String            = "",
    val help:            String            = "",
    val national:        Boolean           = false,
    val provinces:       List<IdName>      = emptyList(),
    val recipients:      Int               = 0,
    @SerialName("wait_minutes")  val waitMinutes:  Int         = 0,
    @SerialName("valid_minutes") val validMinutes: List<ValidOption> = emptyList(),
)
