/*
 * A click handler for a reject button. It stores the application paired with "reject" into the
 * shared deciding state and replaces any earlier choice there.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.ProvinceAdminApplication
import kotlin.Pair

internal class RejectApplicationAction(
    private val application: ProvinceAdminApplication,
    private val deciding: MutableState<Pair<ProvinceAdminApplication, String>?>,
) : () -> Unit {
    /**
     * Marks the application as awaiting a "reject" decision.
     */
    override fun invoke() {
        deciding.value = application to "reject"
    }
}
