package com.belsalin.hayat.ui

/**
 * Looks up the key of the item at an index by applying [key] to it.
 */
class ApplicationsItemKey(val key: (Any) -> Any, val items: List<Any>) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(index: Int): Any? = items[index].let(key)
}
