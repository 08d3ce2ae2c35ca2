/*
 * Click action that, when run, passes this request's reference string to the open-request
 * callback.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.BloodRequest

internal class HomeScreenOpenRequest(
    private val openRequest: (String) -> Unit,
    private val request: BloodRequest
) :
    Function0<Unit> {
    override fun invoke() {
        this.openRequest(this.request.reference)
    }
}
