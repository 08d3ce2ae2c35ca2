@file:JvmName("ApiClientKt")

package com.belsalin.hayat.data.api

import java.io.IOException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/** Maps any thrown exception onto [AppError]. */
fun Throwable.toAppError(): AppError = when {
    this is AppError -> this

    // No connection / timeout: surface as offline.
    this is IOException -> AppError(userMessage = null, isNetwork = true)

    this is HttpException -> {
        // The error body can be read only once. An unparsable body leaves body null, so only the
        // status is kept.
        val raw = response()?.errorBody()?.string()
        val body = raw?.let { runCatching { ApiClient.json.decodeFromString(ApiError.serializer(), it) }.getOrNull() }

        // Flatten the `errors` map to its first message per field.
        val fieldErrors = buildMap {
            // A non-array or empty value maps to "", which the message choice below skips.
            body?.errors?.forEach { (field, value) ->
                put(field, (value as? JsonArray)?.firstOrNull()?.jsonPrimitive?.content ?: "")
            }
        }

        AppError(
            // Prefer a field-level message, else the envelope message.
            userMessage = fieldErrors.values.firstOrNull { it.isNotBlank() } ?: body?.message,
            code = code(),
            fieldErrors = fieldErrors,
        )
    }

    else -> AppError(userMessage = null)
}
