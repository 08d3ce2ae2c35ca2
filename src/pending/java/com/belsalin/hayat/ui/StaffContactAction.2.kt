package com.belsalin.hayat.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.StaffMatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Fetch the matched donor's contact and dial their phone. */
internal class StaffContactAction(
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val slug: String,
    private val match: StaffMatch,
    private val context: Context,
    private val genericError: String,
    private val error: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        // The fetch runs in the given scope, so cancelling that scope abandons both the fetch and
        // the dial.
        scope.launch {
            vm.repo.staffContact(slug, match.id)
                .onSuccess { c ->
                    val phone = c.phone
                    // A successful reply with no phone is reported with the generic error text.
                    if (phone != null) dial(context, phone)
                    else error.value = genericError
                }
                .onFailure { error.value = it.message ?: genericError }
        }
    }
}
