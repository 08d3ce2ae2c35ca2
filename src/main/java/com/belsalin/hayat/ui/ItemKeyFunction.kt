/*
 * Maps a list index to its donor's key using the given function.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffDonor

class ItemKeyFunction(
    val key: Function1<StaffDonor, Any?>,
    val items: List<StaffDonor>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = key(items[index])
}
