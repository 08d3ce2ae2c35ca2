/*
 * Click handler that gives the runner act a suspend call setting this offer's staff match status
 * to no_show.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.DonationOffer

internal class MarkNoShowAction(
    private val act: (suspend () -> Result<Any?>) -> Unit,
    private val vm: AppViewModel,
    private val slug: String,
    private val offer: DonationOffer,
) : () -> Unit {
    override fun invoke() {
        act { vm.repo.staffMatchStatus(slug, offer.id, "no_show") }
    }
}
