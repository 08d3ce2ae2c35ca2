/*
 * A callback that hands act a suspend block setting this match's status through the repository.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffMatch

internal class StaffNoShowAction(
    private val act: (suspend () -> Result<*>) -> Unit,
    private val vm: AppViewModel,
    private val slug: String,
    private val match: StaffMatch,
) : () -> Unit {
    override fun invoke() {
        // The block's Result goes back to act as it is.
        act { vm.repo.staffMatchStatus(slug, match.id, "no_show") }
    }
}
