/*
 * Calls staffEscalate and returns its Result unchanged; on success the value replaces notice, and
 * on failure notice keeps its old value.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

internal suspend fun submitEscalation(
    vm: AppViewModel,
    slug: String,
    reference: String,
    notice: MutableState<String?>,
) = vm.repo.staffEscalate(slug, reference).also { result ->
    result.onSuccess {
        notice.value = it
    }
}
