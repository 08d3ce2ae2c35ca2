package com.belsalin.hayat.ui

/**
 * Default content type for offer rows: every item maps to `null`.
 */
internal val NullContentType: (Any?) -> Any? = { null }
