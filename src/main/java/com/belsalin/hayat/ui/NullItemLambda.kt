package com.belsalin.hayat.ui

/** Default content type for lazy list items: none, for every item. */
internal object NullItemLambda : Function1<Any, Nothing?> {
    /**
     * Returning null for every item puts all items under one shared content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
