package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.StaffDonor

/** Records the chosen decision type for [donor] in [decide]. */
internal fun decideHandler(
    donor: StaffDonor,
    decide: MutableState<Triple<Int, String, String?>?>,
): (String) -> Unit = { type ->
    decide.value = Triple(donor.id, type, donor.bloodGroup)
}
