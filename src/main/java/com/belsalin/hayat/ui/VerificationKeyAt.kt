/*
 * Resolves a key for a list position by applying the stored key function to that item.
 */
package com.belsalin.hayat.ui

private class VerificationKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
