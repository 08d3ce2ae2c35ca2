package com.belsalin.hayat.ui

/** Default content type for list items: none. */
object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
