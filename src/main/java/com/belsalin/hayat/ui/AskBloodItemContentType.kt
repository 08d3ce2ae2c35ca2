/*
 * Turns an item-based content-type function into an index-based one over a fixed list.
 */
package com.belsalin.hayat.ui

class AskBloodItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
