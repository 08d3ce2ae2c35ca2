/*
 * Zero-argument action that calls openRequest with the request's reference, read at call time.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.BloodRequest

private class RequestOpenAction(
    private val openRequest: (String) -> Unit,
    private val r: BloodRequest,
) : () -> Unit {
    override fun invoke() {
        openRequest(r.reference)
    }
}
