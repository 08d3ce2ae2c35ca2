package com.belsalin.hayat.ui

/**
 * Maps a row index to the key of the item at that index in [items].
 */
internal fun <T> itemKeyLambda(key: (T) -> Any?, items: List<T>): (Int) -> Any? = { key(items[it]) }
