package com.belsalin.hayat.ui

/**
 * Maps a row index to the content type of the item at that index in [items].
 */
internal fun <T> itemContentTypeLambda(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? =
    { contentType(items[it]) }
