/*
 * Holds the OMDb fields this app reads, all nullable with null defaults, and reports success from
 * the Response flag.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Parsed OMDb response. */
@JsonClass(generateAdapter = true)
data class OmdbResponseDto(
    @Json(name = "Response")
    val response: String? = null,
    @Json(name = "imdbRating")
    val imdbRating: String? = null,
    @Json(name = "imdbID")
    val imdbId: String? = null,
    @Json(name = "Metascore")
    val metascore: String? = null,
    @Json(name = "Rated")
    val rated: String? = null,
    @Json(name = "Ratings")
    val ratings: List<OmdbRatingDto>? = null,
) {
    /**
     * The match ignores case, so "TRUE" also counts, and a null response yields false.
     */
    val isSuccess: Boolean get() = response.equals("True", ignoreCase = true)
}
