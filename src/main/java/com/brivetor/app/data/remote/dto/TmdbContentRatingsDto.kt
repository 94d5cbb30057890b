package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** TV content ratings of a TMDB title, one per country. Read reflectively. */
@JsonClass(generateAdapter = false)
data class TmdbContentRatingsDto(
    @Json(name = "results") val results: List<TmdbContentRatingDto> = emptyList(),
)

/** One country's rating: the ISO 3166-1 country code and the rating text. */
@JsonClass(generateAdapter = false)
data class TmdbContentRatingDto(
    @Json(name = "iso_3166_1") val country: String? = null,
    @Json(name = "rating") val rating: String? = null,
)
