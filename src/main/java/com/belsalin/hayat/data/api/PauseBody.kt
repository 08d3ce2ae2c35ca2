/*
 * Serializable body holding one flag, encoded under the key "paused".
 */
package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PauseBody(val paused: Boolean)
