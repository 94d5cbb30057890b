/*
 * Holds the list of video entries from results, empty when the key is absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideosDto(
    @Json(name = "results") val results: List<TmdbVideoDto> = emptyList(),
)
