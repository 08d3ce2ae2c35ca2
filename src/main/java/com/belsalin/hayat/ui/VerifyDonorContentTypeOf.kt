/*
 * Adapts a per-verification contentType function to an index lookup by reading items[index] first;
 * an index outside the list throws.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.PendingVerification

class VerifyDonorContentTypeOf(
    private val contentType: (PendingVerification) -> Any?,
    private val items: List<PendingVerification>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
