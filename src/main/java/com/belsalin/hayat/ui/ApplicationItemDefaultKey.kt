/*
 * A key function that ignores its item and always returns null.
 */
package com.belsalin.hayat.ui

object ApplicationItemDefaultKey : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? = null
}
