/*
 * Donor profile fields for serialization, each optional and null unless set.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id fields are serialized under snake_case keys, while sex keeps its property name.
 */
@Serializable
data class DonorProfileBody(
    @SerialName("blood_group_id") val bloodGroupId: Int? = null,
    @SerialName("province_id") val provinceId: Int? = null,
    @SerialName("district_id") val districtId: Int? = null,
    val sex: String? = null,
)
