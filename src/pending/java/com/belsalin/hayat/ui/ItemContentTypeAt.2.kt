package com.belsalin.hayat.ui

/** Returns the content type of the item at a given index. */
private class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws; the type comes from the item itself.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
