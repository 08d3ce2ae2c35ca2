/*
 * Wraps another blood-request comparator and breaks only its ties by activation time, newest
 * first.
 */
package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.BloodRequest

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Secondary order applied when [comparator] ties: most-recently-activated first.
 */
class BloodRequestActivatedAtThenDesc(
    private val comparator: Comparator<BloodRequest>,
) : Comparator<BloodRequest> {
    override fun compare(a: BloodRequest, b: BloodRequest): Int {
        val base = comparator.compare(a, b)
        if (base != 0) return base
        // Swapped arguments give descending order; orEmpty makes a missing activatedAt compare
        // lowest, so such requests land last among ties.
        return compareValues(b.activatedAt.orEmpty(), a.activatedAt.orEmpty())
    }
}
