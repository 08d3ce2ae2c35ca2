package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A blood group of the config, with the group ids it can receive from. */
@Serializable
data class BloodGroupRef(
    val id: Int,
    val code: String,
    val label: String = code,
    @SerialName("accepts_from") val acceptsFrom: List<Int> = emptyList(),
)
