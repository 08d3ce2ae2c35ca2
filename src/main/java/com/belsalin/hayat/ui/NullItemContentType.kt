package com.belsalin.hayat.ui

/* Content type that is always null for every list item */
object NullItemContentType : Function1<Any?, Void?> {

    /**
     * Returning null for every item puts all items under one content type.
     */
    override fun invoke(item: Any?): Void? = null
}
