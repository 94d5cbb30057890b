package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Envelope: `{ "eventstats": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsStatsResponseDto(
    @Json(name = "eventstats") val stats: List<SportsStatDto>? = null,
)
