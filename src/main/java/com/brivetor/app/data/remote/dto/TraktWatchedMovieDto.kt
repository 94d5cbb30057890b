/*
 * Holds one watched-movie entry, wrapping the title read from the "movie" key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktWatchedMovieDto(
    @Json(name = "movie") val movie: TraktTitleDto?
)
