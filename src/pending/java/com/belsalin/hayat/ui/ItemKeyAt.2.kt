package com.belsalin.hayat.ui

/** Returns the key of the item at a given index. */
private class ItemKeyAt<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * The key is taken from the item itself, not from its position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
