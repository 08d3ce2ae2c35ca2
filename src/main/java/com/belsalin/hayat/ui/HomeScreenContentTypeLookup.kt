/*
 * Turns a list index into a content type by passing that item to the function.
 */
package com.belsalin.hayat.ui

class HomeScreenContentTypeLookup(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
