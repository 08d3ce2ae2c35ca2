package com.belsalin.hayat.ui

/** Maps a lazy-list index to the content type of the item at that index. */
internal class ItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? { override fun invoke(i: Int): Any? = contentType(items[i]) }
