package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.StaffMatch

// Orders committed matches before uncommitted ones.
internal class StaffMatchSortedByDescending : Comparator<StaffMatch> {
    /**
     * Swapping a and b reverses Boolean's natural false-before-true order.
     */
    override fun compare(a: StaffMatch, b: StaffMatch): Int = compareValues(b.committed, a.committed)
}
