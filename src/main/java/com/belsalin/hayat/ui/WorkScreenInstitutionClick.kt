package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffInstitution

/** Click handler that opens the given institution by its slug. */
internal fun WorkScreenInstitutionClick(
    openInstitution: (String) -> Unit,
    institution: StaffInstitution
): () -> Unit = {
    openInstitution(institution.slug)
}
