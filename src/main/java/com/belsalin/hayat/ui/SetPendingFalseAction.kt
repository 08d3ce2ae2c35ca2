package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminUser

/** Action: set the pending user with the flag set to false. */
internal class SetPendingFalseAction(
    private val user: AdminUser,
    private val pending: MutableState<Pair<AdminUser, Boolean>?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any earlier pending pair; only the latest user and flag remain.
        pending.value = user to false
    }
}
