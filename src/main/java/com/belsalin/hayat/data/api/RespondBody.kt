/*
 * Serializable wrapper carrying one string, encoded and decoded under the field name response.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RespondBody(val response: String)
