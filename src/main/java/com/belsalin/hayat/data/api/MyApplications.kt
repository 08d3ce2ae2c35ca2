/*
 * Bundles decoded JSON lists of institution types, institution applications and admin
 * applications.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty, so a missing key decodes to an empty list instead of failing.
 */
@Serializable
data class MyApplications(
    @SerialName("institution_types") val institutionTypes: List<Labeled> = emptyList(),
    val institutions: List<MyInstitutionApplication> = emptyList(),
    @SerialName("admin_applications") val adminApplications: List<MyAdminApplication> = emptyList(),
)
