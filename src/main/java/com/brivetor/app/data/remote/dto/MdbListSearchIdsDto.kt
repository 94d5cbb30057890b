/*
 * Carries a search result's imdbid and tmdbid keys, each nullable and null by default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MdbListSearchIdsDto(
    @Json(name = "imdbid") val imdbId: String? = null,
    @Json(name = "tmdbid") val tmdbId: Int? = null
)
