/*
 * Maps an index to contentType of the item at that index; out-of-range indices throw.
 */
package com.belsalin.hayat.ui

private class ItemContentTypeAtSecond(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
