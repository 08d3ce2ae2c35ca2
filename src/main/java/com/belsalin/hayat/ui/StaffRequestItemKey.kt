/*
 * Maps a list index to the key computed for the match at that index.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffMatch

private class StaffRequestItemKey(private val key: (StaffMatch) -> Any, private val items: List<StaffMatch>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
