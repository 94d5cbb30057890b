package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

/**
 * Movie or series entry from a SubSource search response.
 */
@JsonClass(generateAdapter = true)
data class SubSourceMovieDto(
    val movieId: Long? = null,
    val title: String? = null,
    val type: String? = null,
    val season: Int? = null,
    val imdbId: String? = null
)
