/*
 * Serializable body holding only a login string, which is required and non-null.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ForgotBody(val login: String)
