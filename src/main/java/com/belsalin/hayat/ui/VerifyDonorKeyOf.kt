/*
 * Adapts a per-verification key function to an index lookup by reading items[index] before calling
 * key.
 */
package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.PendingVerification

class VerifyDonorKeyOf(
    private val key: (PendingVerification) -> Any,
    private val items: List<PendingVerification>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
