/*
 * Serializable status payload; reason has a null default, so decoded input may omit it.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StatusBody(val status: String, val reason: String? = null)
