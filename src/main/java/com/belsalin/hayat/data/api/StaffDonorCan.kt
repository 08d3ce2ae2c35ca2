/*
 * Two serializable flags read from snake_case JSON keys; either absent key decodes as false.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StaffDonorCan(
    @SerialName("verify_identity")
    val verifyIdentity: Boolean = false,
    @SerialName("verify_blood_group")
    val verifyBloodGroup: Boolean = false,
)
