package com.belsalin.hayat.ui

/** Default content type for lazy-list items: every item gets `null`. */
internal object NullContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
