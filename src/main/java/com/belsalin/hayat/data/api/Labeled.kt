package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** A generic {value, label} pair; the label falls back to the value when absent. */
@Serializable
data class Labeled(val value: String, val label: String = value)
