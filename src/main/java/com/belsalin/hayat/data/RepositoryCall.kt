package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.toAppError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [block], clearing offline on success. A failure is mapped to an
 * [com.belsalin.hayat.data.api.AppError] (marking offline on a network error)
 * and returned as a failed [Result].
 */
internal suspend fun <T> Repository.call(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
    // Run a network call off the main thread, capturing exceptions into a Result.
    runCatching { block() }
        .onSuccess { _offline.value = false }
        .recoverCatching { t ->
            val error = t.toAppError()
            // Rethrowing inside recoverCatching makes the Result fail with the mapped AppError
            // instead of the original throwable.
            if (error.isNetwork) _offline.value = true
            throw error
        }
}
