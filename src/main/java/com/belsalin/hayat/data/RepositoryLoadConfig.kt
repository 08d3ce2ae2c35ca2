package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AppConfig

/** Loads the platform-wide config, reusing the cached one unless [force] is set. */
suspend fun Repository.loadConfig(force: Boolean): AppConfig? {
    if (!force) _config.value?.let { return it }
    // A failed fetch yields null and leaves any cached config untouched.
    return runCatching { api.config().data }
        .getOrNull()
        ?.also { _config.value = it }
}
