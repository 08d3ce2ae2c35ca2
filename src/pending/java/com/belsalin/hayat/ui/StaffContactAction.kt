package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.DonationOffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class StaffContactAction(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val slug: String,
    private val offer: DonationOffer,
    private val context: Context,
    private val genericError: String,
    private val errorState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // staffContact suspends, so it runs in scope; a failure shows its message, or genericError
        // when that is null.
        scope.launch {
            vm.repo.staffContact(slug, offer.id).onSuccess { contact ->
                val phone = contact.phone
                // A contact without a phone also falls back to genericError.
                if (phone != null) {
                    dial(context, phone)
                } else {
                    errorState.value = genericError
                }
            }.onFailure { errorState.value = it.message ?: genericError }
        }
    }
}
