package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** شمارهٔ تلفن آشکارشده. */
@Serializable
data class RevealedPhone(val phone: String)
