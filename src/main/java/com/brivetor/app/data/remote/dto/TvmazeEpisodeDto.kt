/*
 * Holds one episode from a TVmaze response; every field defaults to null, so any subset of keys
 * may be missing, and rating and image are nested objects.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvmazeEpisodeDto(
    @Json(name = "season") val season: Int? = null,
    @Json(name = "number") val number: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "airdate") val airdate: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "rating") val rating: TvmazeRatingDto? = null,
    @Json(name = "image") val image: TvmazeImageDto? = null,
    @Json(name = "summary") val summary: String? = null,
)
