/*
 * Sets a staff request to "cancelled" with a reason, keeping only success or failure.
 */
package com.belsalin.hayat.ui

suspend fun staffRequestCancel(vm: AppViewModel, slug: String, reference: String, reason: String): Result<Unit>  = vm.repo.staffRequestStatus(slug, reference, "cancelled", reason).map { }
