/*
 * Wraps the top-level results array of per-country release entries, defaulting to empty.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbReleaseDatesDto(
    @Json(name = "results") val results: List<TmdbReleaseDateCountryDto> = emptyList(),
)
