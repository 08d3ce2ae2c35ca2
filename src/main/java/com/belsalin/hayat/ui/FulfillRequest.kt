/*
 * Sends the status "fulfilled" for a slug and reference through the repository.
 */
package com.belsalin.hayat.ui

internal suspend fun fulfillRequest(
    vm: AppViewModel,
    slug: String,
    reference: String,
) = vm.repo.staffRequestStatus(slug, reference, "fulfilled", null)
