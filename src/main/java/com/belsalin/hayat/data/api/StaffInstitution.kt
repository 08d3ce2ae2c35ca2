/*
 * Serializable institution record whose permission list answers string checks through can.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StaffInstitution(
    val id: Int,
    val slug: String,
    val name: String,
    val type: String? = null,
    val permissions: List<String> = emptyList(),
    val offers: Int = 0,
) {
    /**
     * Exact, case-sensitive list match, so an empty or missing permissions list denies every
     * check.
     */
    fun can(p: String) = p in permissions
}
