package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminUser

/** Action: mark user as the one being revoked. */
internal class SetRevokingUserAction(
    private val user: AdminUser,
    private val revoking: MutableState<AdminUser?>,
) : () -> Unit {
    override fun invoke() {
        // Only records the user; this action revokes nothing itself.
        revoking.value = user
    }
}
