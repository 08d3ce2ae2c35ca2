/*
 * Turns a per-application key function into a lookup by index over items. An out-of-range index
 * throws.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.ProvinceAdminApplication

class ApplicationItemKeyLookup(
    private val key: Function1<ProvinceAdminApplication, Any>,
    private val items: List<ProvinceAdminApplication>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
