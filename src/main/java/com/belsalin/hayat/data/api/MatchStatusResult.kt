/*
 * Pairs a numeric match id with a Labeled status for serialization.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class MatchStatusResult(val id: Int, val status: Labeled)
