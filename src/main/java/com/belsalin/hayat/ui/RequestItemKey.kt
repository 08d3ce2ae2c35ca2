/*
 * Maps a list index to the key that the supplied key function returns for the BloodRequest at that
 * position.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.BloodRequest

internal class RequestItemKey(
    private val key: (BloodRequest) -> Any,
    private val items: List<BloodRequest>
): (Int) -> Any {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
