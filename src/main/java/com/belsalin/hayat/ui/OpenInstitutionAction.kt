/*
 * Binds one institution to a navigation callback, so each invocation passes that institution's
 * slug to openInstitution.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffInstitution

internal class OpenInstitutionAction(
    private val openInstitution: (String) -> Unit,
    private val institution: StaffInstitution,
) : () -> Unit {
    override fun invoke() {
        openInstitution(institution.slug)
    }
}
