package com.brivetor.app.data.remote.dto

import moshi.Json
import moshi.JsonClass

/** Envelope: `{ "leagues": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsLeagueResponseDto(
    @Json(name = "leagues") val leagues: List<SportsLeagueDto>? = null,
)
