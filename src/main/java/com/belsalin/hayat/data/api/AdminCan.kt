package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Flags telling which admin actions are available; each defaults to false when absent. */
@Serializable
data class AdminCan(
    val decide: Boolean = false,
    val pause: Boolean = false,
    val cancel: Boolean = false,
    val suspend: Boolean = false,
    val reactivate: Boolean = false,
    val push: Boolean = false,
    @SerialName("verify_phone") val verifyPhone: Boolean = false,
    @SerialName("revoke_phone") val revokePhone: Boolean = false,
)
