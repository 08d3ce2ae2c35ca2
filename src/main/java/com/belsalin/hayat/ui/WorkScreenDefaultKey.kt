package com.belsalin.hayat.ui

/**
 * Key function that ignores its item and always returns null.
 */
object WorkScreenDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
