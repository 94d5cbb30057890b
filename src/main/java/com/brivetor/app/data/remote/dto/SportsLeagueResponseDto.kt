package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Envelope: `{ "leagues": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsLeagueResponseDto(
    @Json(name = "leagues") val leagues: List<SportsLeagueDto>? = null,
)
