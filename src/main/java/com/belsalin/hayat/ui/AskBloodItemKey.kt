/*
 * Turns an item-based key function into an index-based one by reading items[index].
 */
package com.belsalin.hayat.ui

class AskBloodItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
