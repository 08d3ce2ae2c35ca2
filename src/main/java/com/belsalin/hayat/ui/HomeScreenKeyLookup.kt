/*
 * Resolves an index to a key by applying the key function to that list item.
 */
package com.belsalin.hayat.ui

class HomeScreenKeyLookup(private val key: Function1<Any?, Any?>, private val items: List<Any>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return this.key.invoke(this.items.get(index))
    }
}
