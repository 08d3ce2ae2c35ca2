/*
 * Adapts a per-institution contentType function to an index lookup by reading items[index]; an
 * index outside the list throws.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffInstitution

class WorkInstitutionContentTypeOf(
    private val contentType: (StaffInstitution) -> Any?,
    private val items: List<StaffInstitution>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
