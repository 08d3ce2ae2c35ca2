package com.belsalin.hayat.ui

/** Key function used when `items` is given no key: every item maps to `null`. */
private object NoItemKey : (Any?) -> Nothing? {
  /**
   * The Nothing? return type means null is the only value possible.
   */
  override fun invoke(item: Any?): Nothing? = null
}
