/*
 * Adapts a content-type function that works on one AdminUser into a lookup by index over a fixed
 * list of users.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.AdminUser

class IndexedItemContentType(
    private val contentType: (AdminUser) -> Any?,
    private val items: List<AdminUser>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
