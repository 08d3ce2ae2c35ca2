/*
 * Holds one admin-role application decoded from JSON; a missing province or review_note key
 * decodes as null.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyAdminApplication(
    val id: Int,
    val role: Labeled,
    val province: String? = null,
    val status: Labeled,
    @SerialName("review_note") val reviewNote: String? = null,
)
