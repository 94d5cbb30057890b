/*
 * Holds the logo and backdrop image lists; a key missing from the JSON leaves an empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbImagesDto(
    @Json(name = "logos")     val logos:     List<TmdbImageDto> = emptyList(),
    @Json(name = "backdrops") val backdrops: List<TmdbImageDto> = emptyList()
)
