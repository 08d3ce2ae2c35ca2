/*
 * Click handler that marks one request as being cancelled by storing it in shared Compose state.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.MyRequest

internal class CancelMyRequest(
    private val request: MyRequest,
    private val cancelling: MutableState<MyRequest?>,
) : () -> Unit {
    override operator fun invoke() {
        cancelling.value = request
    }
}
