/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.belsalin.hayat.ui

internal object RequestItemNullContentType: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
