/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.belsalin.hayat.ui

object HomeScreenDefaultContentType : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? {
        return null
    }
}
