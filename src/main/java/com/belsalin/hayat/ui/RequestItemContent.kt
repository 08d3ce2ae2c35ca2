/*
 * Renders one row of a lazy list of blood requests: the instance holds the request list and
 * callbacks, and each call takes a row index and draws that request's card with a donate button.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belsalin.hayat.data.api.BloodRequest

/** Row content for the list of blood requests: a request card with a donate action. */
internal class RequestItemContent(
    private val items: List<BloodRequest>,
    private val lang: String,
    private val openRequest: (String) -> Unit,
    private val vm: AppViewModel,
    private val openDonorProfile: () -> Unit,
    private val openVerifyPhone: () -> Unit,
    private val openAlert: (Int) -> Unit,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val request = items[index]
        // Clicking the card passes the request's reference to openRequest.
        RequestCard(request, lang = lang, action = {
            DonateButton(vm, request, openDonorProfile, openVerifyPhone, openAlert)
        }, onClick = { openRequest(request.reference) })
    }
}
