/*
 * Holds one image's file path, ISO 639-1 language code and vote average, each optional and null by
 * default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbImageDto(
    @Json(name = "file_path") val filePath: String? = null,
    @Json(name = "iso_639_1") val language: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null
)
