/*
 * Holds one application decoded from JSON, reading the snake_case key needs_document into
 * needsDocument.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing province, documents or needs_document keys decode as null, 0 and false; the other fields
 * are required.
 */
@Serializable
data class MyInstitutionApplication(
    val id: Int,
    val slug: String,
    val name: String,
    val province: String? = null,
    val status: Labeled,
    val documents: Int = 0,
    @SerialName("needs_document") val needsDocument: Boolean = false,
)
