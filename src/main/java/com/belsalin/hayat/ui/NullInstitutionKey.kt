/*
 * Key function that ignores its item and always returns null.
 */
package com.belsalin.hayat.ui

private object NullInstitutionKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
