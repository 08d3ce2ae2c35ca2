/*
 * Asks the repository to rebuild the sitemap. On success it writes a formatted done message and
 * the build time, and on failure it stores an error. It then clears busy.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

internal suspend fun runSitemapRebuild(
    vm: AppViewModel,
    doneTemplate: String,
    message: MutableState<String?>,
    builtAt: MutableState<String?>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    vm.repo.rebuildSitemap().onSuccess { result ->
        message.value = String.format(doneTemplate, result.urls, result.files)
        builtAt.value = result.builtAt
    }.onFailure { error.value = it.message ?: genericError }
    busy.value = false
}
