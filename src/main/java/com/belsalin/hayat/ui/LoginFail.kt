package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.toAppError

/** A failed sign-in's message: the network text offline, else the server's message or the generic text. */
internal fun loginFail(networkError: String, genericError: String, error: MutableState<String?>, t: Throwable) {
    val e = t.toAppError()
    error.value = if (e.isNetwork) networkError else (e.userMessage ?: genericError)
}
