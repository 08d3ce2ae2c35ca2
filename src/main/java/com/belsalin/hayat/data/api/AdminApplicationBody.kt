/*
 * Serializable request body for applying for an admin role.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminApplicationBody(
    val role: String,
    @SerialName("province_id") val provinceId: Int? = null,
    val organization: String? = null,
    val position: String? = null,
    val motivation: String,
    val pledge: Boolean,
)
