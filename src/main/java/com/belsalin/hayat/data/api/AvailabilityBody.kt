/*
 * Wraps a single status string in a class that kotlinx.serialization can encode and decode.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses the property name status as the encoded field name.
 */
@Serializable
data class AvailabilityBody(val status: String)
