/*
 * Packages the arrived status change as a plain () -> Unit callback; act receives the suspend
 * repository call and decides how it runs.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffMatch

/** Mark the match arrived. */
internal class StaffArrivedAction(
    private val act: (suspend () -> Result<*>) -> Unit,
    private val vm: AppViewModel,
    private val slug: String,
    private val match: StaffMatch,
) : () -> Unit {

    override fun invoke() {
        act { vm.repo.staffMatchStatus(slug, match.id, "arrived") }
    }
}
