/*
 * Adapts a per-institution key function to an index lookup by reading items[index] before calling
 * key.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffInstitution

class WorkInstitutionKeyOf(
    private val key: (StaffInstitution) -> Any,
    private val items: List<StaffInstitution>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
