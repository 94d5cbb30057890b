/*
 * Holds one row of a league table as read from JSON, mapping each JSON key named in @Json onto a
 * shorter property name.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is a nullable String defaulting to null, so counts such as intPoints stay as text
 * and callers must parse them. Moshi picks SportsTableRowDtoJsonAdapter for this type.
 */
@JsonClass(generateAdapter = true)
data class SportsTableRowDto(
  @Json(name = "intRank") val rank: String? = null,
  @Json(name = "strTeam") val team: String? = null,
  @Json(name = "strBadge") val badge: String? = null,
  @Json(name = "strSeason") val season: String? = null,
  @Json(name = "strGroup") val group: String? = null,
  @Json(name = "strForm") val form: String? = null,
  @Json(name = "strDescription") val description: String? = null,
  @Json(name = "intPlayed") val played: String? = null,
  @Json(name = "intWin") val wins: String? = null,
  @Json(name = "intDraw") val draws: String? = null,
  @Json(name = "intLoss") val losses: String? = null,
  @Json(name = "intGoalsFor") val goalsFor: String? = null,
  @Json(name = "intGoalsAgainst") val goalsAgainst: String? = null,
  @Json(name = "intGoalDifference") val goalDifference: String? = null,
  @Json(name = "intPoints") val points: String? = null
)
