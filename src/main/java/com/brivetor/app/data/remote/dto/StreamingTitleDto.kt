/*
 * Describes one streaming title read from JSON, with defaults so that missing fields fall back to
 * empty values, zero, false or null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates an adapter for this class. The non-null fields imdb, tmdb, title, series and
 * genres fall back to their defaults only when their names are absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class StreamingTitleDto(
    @Json(name = "imdb") val imdb: String = "",
    @Json(name = "tmdb") val tmdb: Int = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "year") val year: Int? = null,
    @Json(name = "series") val series: Boolean = false,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList(),
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "cert") val cert: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "released") val released: String? = null,
    @Json(name = "arrivesOn") val arrivesOn: String? = null,
)
