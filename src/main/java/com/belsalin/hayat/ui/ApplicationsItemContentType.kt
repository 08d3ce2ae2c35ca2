package com.belsalin.hayat.ui

/**
 * Looks up the content type of the item at an index by applying [contentType] to it.
 */
class ApplicationsItemContentType(val contentType: (Any) -> Any, val items: List<Any>) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before contentType runs.
     */
    override fun invoke(index: Int): Any? = items[index].let(contentType)
}
