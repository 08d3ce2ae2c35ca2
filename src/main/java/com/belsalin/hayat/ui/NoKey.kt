/*
 * Key function that returns null for any item, whatever it is.
 */
package com.belsalin.hayat.ui

private object NoKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
