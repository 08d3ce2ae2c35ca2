/*
 * Click handler that opens one request by passing its reference string to the supplied callback.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.MyRequest

internal class OpenMyRequest(
    private val openRequest: (String) -> Unit,
    private val request: MyRequest,
) : () -> Unit {
    override operator fun invoke() = openRequest(request.reference)
}
