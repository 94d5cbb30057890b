package com.brivetor.app.data.remote.dto

import moshi.Json
import moshi.JsonClass

/** Envelope: `{ "eventstats": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsStatsResponseDto(
    @Json(name = "eventstats") val stats: List<SportsStatDto>? = null,
)
