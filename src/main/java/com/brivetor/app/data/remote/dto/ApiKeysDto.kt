/*
 * Holds six service keys read from JSON through Moshi. Each key has a declared default, so any key
 * the JSON omits still yields a complete object.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiKeysDto(
    @Json(name = "tmdb") val tmdb: String = "",
    @Json(name = "omdb") val omdb: String = "",
    @Json(name = "tvmaze") val tvmaze: String = "",
    @Json(name = "mdblist") val mdblist: String = "",
    @Json(name = "subdl") val subdl: String = "",
    @Json(name = "subsource") val subsource: String = "",
)
