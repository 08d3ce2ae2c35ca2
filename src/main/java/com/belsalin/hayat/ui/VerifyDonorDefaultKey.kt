package com.belsalin.hayat.ui

/**
 * Key function that ignores its item and always returns null.
 */
object VerifyDonorDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
