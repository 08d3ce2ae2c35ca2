/*
 * Looks up a donor by the current query text through the repository, storing a successful result
 * in found.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.DonorLookup

internal suspend fun verifyDonorLookup(
    vm: AppViewModel,
    slug: String,
    query: MutableState<String>,
    found: MutableState<DonorLookup?>,
    genericError: String,
    error: MutableState<String?>
) {
    val result = vm.repo.lookupDonor(
        slug = slug,
        query = query.value
    )
    result.onSuccess {
        found.value = it
    }
    // On failure, error gets the exception message, or genericError when that message is null.
    result.exceptionOrNull()?.let { error.value = it.message ?: genericError }
}
