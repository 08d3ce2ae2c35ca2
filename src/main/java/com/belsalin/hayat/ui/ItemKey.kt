package com.belsalin.hayat.ui

/** Maps a lazy-list index to the key of the item at that index. */
internal class ItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
