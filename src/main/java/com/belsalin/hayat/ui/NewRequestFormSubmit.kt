/*
 * Builds a request from the form state and passes it to onSubmit, then shows a confirmation or
 * stores an error and clears busy.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.time.OffsetDateTime

suspend fun submitNewRequest(
    onSubmit: suspend (NewRequestInput) -> Result<Unit>,
    groupId: Int,
    accepted: MutableState<Set<Int>>,
    units: MutableIntState,
    urgency: MutableState<String>,
    hours: MutableIntState,
    reference: MutableState<String>,
    notes: MutableState<String>,
    createdText: String,
    message: MutableState<String?>,
    genericError: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // neededBy is the current time plus the chosen hours, so 6 hours at 10:00 gives 16:00 in the
    // same offset; blank reference or notes are sent as null.
    val input = NewRequestInput(
        bloodGroupId = groupId,
        acceptedGroupIds = accepted.value.sorted(),
        units = units.intValue,
        urgency = urgency.value,
        neededBy = OffsetDateTime.now().plusHours(hours.intValue.toLong()).toString(),
        reference = reference.value.ifBlank { null },
        notes = notes.value.ifBlank { null },
    )
    onSubmit(input)
        .onSuccess {
            message.value = createdText
            // Only reference and notes are reset, so units, urgency, hours and groups carry over.
            reference.value = ""
            notes.value = ""
        }.onFailure {
            error.value = it.message ?: genericError
        }
    busy.value = false
}
