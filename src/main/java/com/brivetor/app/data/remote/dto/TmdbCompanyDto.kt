package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO de company do TMDB.
 */

@JsonClass(generateAdapter = true)
data class TmdbCompanyDto(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "logo_path") val logoPath: String? = null,
)
