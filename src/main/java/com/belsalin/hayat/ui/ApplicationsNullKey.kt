package com.belsalin.hayat.ui

/**
 * Maps any listed application to `null`.
 */
object ApplicationsNullKey : (Any) -> Any? {
    /**
     * Returns null for every item, whatever its value.
     */
    override fun invoke(item: Any): Any? = null
}
