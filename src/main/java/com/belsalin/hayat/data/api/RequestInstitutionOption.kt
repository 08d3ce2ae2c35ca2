package com.belsalin.hayat.data.api

import kotlinx.serialization.Serializable

/** گزینهٔ انتخاب مؤسسه. */
@Serializable
data class RequestInstitutionOption(
    val id: Int,
    val slug: String,
    val name: String,
    val province: String? = null,
)
