/*
 * Kotlinx-serializable body holding one string, serialized under the field name reason.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReasonBody(val reason: String)
