package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.AdminUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action: triggered when the revealPhone button is tapped.
 * Fetches the user's phone number and stores it in [calling]; on failure sets [error].
 */
internal class RevealPhoneAction(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val user: AdminUser,
    private val calling: MutableState<Pair<AdminUser, String>?>,
    private val genericError: String,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Each tap launches a new fetch, and the fetch is cancelled along with scope.
        scope.launch {
            vm.repo.revealUserPhone(user.id)
                .onSuccess { calling.value = user to it }
                .onFailure { error.value = it.message ?: genericError }
        }
    }
}
