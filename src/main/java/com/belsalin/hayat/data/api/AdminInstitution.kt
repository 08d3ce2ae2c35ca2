package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ---- Institution admin ----------------------------------------------------

@Serializable
data class AdminInstitution(
    val id: Int,
    val slug: String,
    val name: String,
    val type: Labeled,
    val status: Labeled,
    val province: String? = null,
    val district: String? = null,
    val address: String? = null,
    val phone: String? = null,
    @SerialName("license_number") val licenseNumber: String? = null,
    val documents: Int = 0,
    val next: List<NextStatus> = emptyList(),
)
