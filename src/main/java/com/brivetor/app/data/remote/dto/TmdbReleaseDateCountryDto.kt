package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Per-country release info: the ISO 3166-1 country code and that country's
 * `release_dates` rows.
 */
@JsonClass(generateAdapter = true)
data class TmdbReleaseDateCountryDto(
    @Json(name = "iso_3166_1") val country: String? = null,
    @Json(name = "release_dates") val dates: List<TmdbReleaseDateDto> = emptyList(),
)
