/*
 * Holds one side's match lineup decoded from JSON, with starters and bench as lists of
 * MatchPlayerDto.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing starters or bench keys decode to empty lists rather than null.
 */
@JsonClass(generateAdapter = true)
public data class MatchLineupDto(
  @Json(name = "side") val side: String? = null,
  @Json(name = "team") val team: String? = null,
  @Json(name = "formation") val formation: String? = null,
  @Json(name = "starters") val starters: List<MatchPlayerDto> = emptyList(),
  @Json(name = "bench") val bench: List<MatchPlayerDto> = emptyList(),
)
