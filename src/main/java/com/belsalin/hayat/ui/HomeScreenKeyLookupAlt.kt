/*
 * Same index-to-key lookup: reads the item at the index and returns its key.
 */
package com.belsalin.hayat.ui

class HomeScreenKeyLookupAlt(private val key: Function1<Any?, Any?>, private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.key.invoke(this.items.get(index))
    }
}
