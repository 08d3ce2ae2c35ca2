/*
 * Fetches a donor's contact in a coroutine, dials the phone and reports problems through a shared
 * error state. The secondary constructors reduce a DonationOffer or a StaffMatch to its id, so
 * both lead to the same request.
 */
package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.DonationOffer
import com.belsalin.hayat.data.api.StaffMatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Fetch the contact of an offer's or a match's donor ([id] is the match id) and dial their phone. */
internal class StaffContactAction(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val slug: String,
    private val id: Int,
    private val context: Context,
    private val genericError: String,
    private val errorState: MutableState<String?>,
) : () -> Unit {
    constructor(
        scope: CoroutineScope, vm: AppViewModel, slug: String, offer: DonationOffer,
        context: Context, genericError: String, errorState: MutableState<String?>,
    ) : this(scope, vm, slug, offer.id, context, genericError, errorState)

    constructor(
        scope: CoroutineScope, vm: AppViewModel, slug: String, match: StaffMatch,
        context: Context, genericError: String, errorState: MutableState<String?>,
    ) : this(scope, vm, slug, match.id, context, genericError, errorState)

    override fun invoke() {
        // The request runs on the supplied scope, so invoke returns at once and the dial or the
        // error follows later.
        scope.launch {
            // A failed request shows its exception message, or genericError when that message is
            // null.
            vm.repo.staffContact(slug, id).onSuccess { contact ->
                val phone = contact.phone
                if (phone != null) {
                    dial(context, phone)
                } else {
                    // A successful reply without a phone number is still treated as an error and
                    // shows the generic text.
                    errorState.value = genericError
                }
            }.onFailure { errorState.value = it.message ?: genericError }
        }
    }
}
