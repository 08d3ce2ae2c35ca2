/*
 * Content type function that returns null for every item given.
 */
package com.belsalin.hayat.ui

private object NoContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
