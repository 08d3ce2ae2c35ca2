/*
 * Serializable wrapper around one query string, kept under the key query.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LookupBody(val query: String)
