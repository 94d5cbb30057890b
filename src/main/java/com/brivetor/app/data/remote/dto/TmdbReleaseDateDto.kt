package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A single entry inside a country's `release_dates` array; only
 * `certification` is read.
 */
@JsonClass(generateAdapter = true)
data class TmdbReleaseDateDto(
    @Json(name = "certification") val certification: String? = null,
)
