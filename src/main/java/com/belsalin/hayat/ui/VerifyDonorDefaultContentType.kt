package com.belsalin.hayat.ui

/**
 * Content-type function that ignores its item and always returns null.
 */
object VerifyDonorDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
