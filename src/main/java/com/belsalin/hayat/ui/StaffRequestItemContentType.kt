/*
 * Turns a per-match content-type function into an index-based lookup over a fixed list of matches.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffMatch

private class StaffRequestItemContentType(private val contentType: (StaffMatch) -> Any?, private val items: List<StaffMatch>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
