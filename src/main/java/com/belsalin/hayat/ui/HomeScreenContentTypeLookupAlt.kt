/*
 * Looks up the item at an index and returns the content type the function gives it.
 */
package com.belsalin.hayat.ui

class HomeScreenContentTypeLookupAlt(private val contentType: Function1<Any?, Any?>, private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
