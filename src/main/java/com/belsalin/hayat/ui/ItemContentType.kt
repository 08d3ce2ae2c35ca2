/*
 * Turns a per-donor content-type function into a function of list index.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffDonor

class ItemContentType(
    val contentType: Function1<StaffDonor, Any?>,
    val items: List<StaffDonor>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
