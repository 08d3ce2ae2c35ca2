/*
 * Wraps a suspend repository call that sets one staff request's status to "closed" as an invocable
 * action.
 */
package com.belsalin.hayat.ui

internal class CloseStaffRequest(
    private val model: AppViewModel,
    private val slug: String,
    private val reference: String,
) : (suspend () -> Result<*>) {
    override suspend fun invoke(): Result<*> = model.repo.staffRequestStatus(slug, reference, "closed", null)
}
