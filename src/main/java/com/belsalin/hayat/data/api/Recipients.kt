/*
 * Kotlinx-serializable holder of one integer count; recipients becomes 0 when the input omits it.
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Recipients(val recipients: Int = 0)
