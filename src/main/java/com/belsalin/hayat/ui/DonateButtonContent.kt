/*
 * Lets a column scope call DonateButton with five fixed values, the view model, request and three
 * navigation callbacks, passed through unchanged.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.belsalin.hayat.data.api.BloodRequest

private class DonateButtonContent(
    private val vm: AppViewModel,
    private val r: BloodRequest,
    private val openDonorProfile: () -> Unit,
    private val openVerifyPhone: () -> Unit,
    private val openAlert: (Int) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        DonateButton(vm, r, openDonorProfile, openVerifyPhone, openAlert)
    }
}
