/*
 * Holds the trakt, imdb and tmdb identifiers; each is optional and defaults to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktIdsDto(
    @Json(name = "trakt") val trakt: Int? = null,
    @Json(name = "imdb") val imdb: String? = null,
    @Json(name = "tmdb") val tmdb: Int? = null,
)
