/*
 * Wraps the "teams" array of a response as an optional list of team records.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportsTeamResponseDto(
    @Json(name = "teams") val teams: List<SportsTeamDto>? = null,
)
