package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belsalin.hayat.data.api.StaffDonor

class DonorListItemContent(
    val items: List<StaffDonor>,
    val decide: MutableState<Triple<Int, String, String?>?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val donor = items[index]
        // Keyed on donor so the callback never carries a previous donor's id or group once the
        // item at this index changes.
        val onDecide: (String) -> Unit = remember(donor) { decideHandler(donor, decide) }
        DonorCard(donor, onDecide)
    }
}
