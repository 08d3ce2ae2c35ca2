/*
 * Gives every item a null content type, whatever the item is.
 */
package com.belsalin.hayat.ui

private object StaffRequestNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
