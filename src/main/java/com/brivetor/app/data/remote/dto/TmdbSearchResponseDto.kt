/*
 * Wraps search results; a response lacking results decodes to an empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSearchResponseDto(
    @Json(name = "results") val results: List<TmdbResultDto> = emptyList()
)
