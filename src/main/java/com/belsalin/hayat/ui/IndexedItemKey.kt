/*
 * Adapts a key function for one AdminUser into a lookup by index over a fixed user list.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.AdminUser

class IndexedItemKey(
    private val key: (AdminUser) -> Any,
    private val items: List<AdminUser>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
