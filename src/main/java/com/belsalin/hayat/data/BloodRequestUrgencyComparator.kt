package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.BloodRequest

import java.util.Comparator

/** Orders by urgency rank per [Repository.urgencyRank], lowest rank first. */
class BloodRequestUrgencyComparator(
    private val repository: Repository,
) : Comparator<BloodRequest> {
    /**
     * Requests of equal rank compare as 0; BloodRequestActivatedAtThenDesc can break such ties.
     */
    override fun compare(a: BloodRequest, b: BloodRequest): Int =
        repository.urgencyRank(a.urgency.value)
            .compareTo(repository.urgencyRank(b.urgency.value))
}
