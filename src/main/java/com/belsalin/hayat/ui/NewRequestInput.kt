/*
 * Holds the form values for a new blood request; reference and notes may be null.
 */
package com.belsalin.hayat.ui

data class NewRequestInput(
    val bloodGroupId: Int,
    val acceptedGroupIds: List<Int>,
    val units: Int,
    val urgency: String,
    val neededBy: String,
    val reference: String?,
    val notes: String?,
)
