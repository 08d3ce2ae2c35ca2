package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/**
 * Wrapper for payloads shaped as `{"data": {...}}`; the inner value is read
 * from [data].
 */
@Serializable
data class Envelope<T>(val data: T)
