/*
 * Serializable pairing of an integer value with its text label.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ValidOption(
    val value: Int,
    val label: String,
)
