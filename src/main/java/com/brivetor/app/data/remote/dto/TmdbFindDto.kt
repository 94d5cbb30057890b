/*
 * Holds a find response's movie and TV result lists, each null when its JSON key is absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbFindDto(
    @Json(name = "movie_results") val movieResults: List<TmdbResultDto>? = null,
    @Json(name = "tv_results") val tvResults: List<TmdbResultDto>? = null,
)
