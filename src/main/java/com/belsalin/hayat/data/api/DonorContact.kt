/*
 * Serializable donor name with optional phone; absent fields decode to an empty name and null.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DonorContact(
    val name: String = "",
    val phone: String? = null,
)
