/*
 * Index-to-key adapter; an out-of-range index throws from items[index].
 */
package com.belsalin.hayat.ui

private class ItemKeyAtSecond(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
