/*
 * Holds tmdb and imdb identifiers, both nullable and null unless their JSON keys supply values.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktScrobbleIdsDto(
    @param:Json(name = "tmdb") val tmdb: Int? = null,
    @param:Json(name = "imdb") val imdb: String? = null,
)
