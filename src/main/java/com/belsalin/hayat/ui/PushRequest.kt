package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

/* Sends a push request and reports either the result or an error message */
internal suspend fun pushRequest(
    model: AppViewModel,
    slug: String,
    reference: String,
    onResult: (String?, String?) -> Unit,
    genericError: String,
    busy: MutableState<Boolean>,
) {
    model.repo.pushRequest(slug, reference)
        .onSuccess { onResult(it, null) }
        .onFailure { onResult(null, it.message ?: genericError) }
    // Runs after either callback, so busy is cleared whether the push succeeded or failed.
    busy.value = false
}
