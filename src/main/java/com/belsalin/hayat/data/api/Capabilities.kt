/*
 * Describes a set of boolean permission flags decoded with kotlinx.serialization, mapping
 * snake_case JSON keys onto camelCase properties.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a key missing from the payload decodes as not granted instead
 * of failing. The national property has no SerialName, so its JSON key is just its property name.
 */
@Serializable
data class Capabilities(
    @SerialName("verify_institutions")      val verifyInstitutions: Boolean = false,
    @SerialName("review_province_admins")   val reviewProvinceAdmins: Boolean = false,
    @SerialName("review_national_admins")   val reviewNationalAdmins: Boolean = false,
    @SerialName("verify_phones")            val verifyPhones: Boolean = false,
    val national: Boolean = false,
    @SerialName("view_requests")            val viewRequests: Boolean = false,
    @SerialName("manage_requests")          val manageRequests: Boolean = false,
    @SerialName("view_users")               val viewUsers: Boolean = false,
    @SerialName("manage_users")             val manageUsers: Boolean = false,
    @SerialName("manage_seo")               val manageSeo: Boolean = false,
    @SerialName("create_requests")          val createRequests: Boolean = false,
    @SerialName("message_donors")           val messageDonors: Boolean = false,
)
