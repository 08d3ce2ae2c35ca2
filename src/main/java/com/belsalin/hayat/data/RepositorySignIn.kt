package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.TokenResponse

/**
 * Runs the sign-in [block], stores the returned token and user in [SessionStore],
 * resets the local data and then syncs.
 */
internal suspend fun Repository.signInWith(block: suspend () -> TokenResponse) {
    // If block throws, the session and local data stay unchanged.
    val resp = block()
    session.signIn(resp.token, resp.user)
    save(LocalData())
    sync()
}
