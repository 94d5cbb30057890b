package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The info block of one Xtream episode. Panels send the length either in seconds or as "hh:mm:ss".
 */
@JsonClass(generateAdapter = true)
data class XtreamEpisodeInfoDto(
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "movie_image") val movieImage: String? = null,
    @Json(name = "duration_secs") val durationSecs: Int? = null,
    @Json(name = "duration") val duration: String? = null,
    @Json(name = "releasedate") val releaseDate: String? = null,
    @Json(name = "rating") val rating: String? = null,
)
