/*
 * Serializable entry that needs only id and name; the other four fields default to null when
 * absent, and two use snake_case keys.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DirectoryInstitution(
    val id: Int,
    val name: String,
    @SerialName("type_label") val typeLabel: String? = null,
    val province: String? = null,
    @SerialName("province_id") val provinceId: Int? = null,
    val district: String? = null,
)
