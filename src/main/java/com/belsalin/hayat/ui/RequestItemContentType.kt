/*
 * Turns a contentType function that takes a BloodRequest into a lookup by index over a fixed list
 * of requests.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.BloodRequest

internal class RequestItemContentType(
    private val contentType: (BloodRequest) -> Any?,
    private val items: List<BloodRequest>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
