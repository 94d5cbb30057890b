/*
 * Describes one live match entry read from JSON, mapping each upstream key given in its Json
 * annotation onto a Kotlin property so callers get stable names.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is a nullable String defaulting to null, so a missing key and a JSON null both
 * give null; scores, ids and the timestamp stay unparsed text.
 */
@JsonClass(generateAdapter = true)
data class LiveScoreDto(
    @param:Json(name = "idEvent") val eventId: String? = null,
    @param:Json(name = "strSport") val sport: String? = null,
    @param:Json(name = "idLeague") val leagueId: String? = null,
    @param:Json(name = "strLeague") val league: String? = null,
    @param:Json(name = "idHomeTeam") val homeTeamId: String? = null,
    @param:Json(name = "idAwayTeam") val awayTeamId: String? = null,
    @param:Json(name = "strHomeTeam") val homeTeam: String? = null,
    @param:Json(name = "strAwayTeam") val awayTeam: String? = null,
    @param:Json(name = "strHomeTeamBadge") val homeBadge: String? = null,
    @param:Json(name = "strAwayTeamBadge") val awayBadge: String? = null,
    @param:Json(name = "intHomeScore") val homeScore: String? = null,
    @param:Json(name = "intAwayScore") val awayScore: String? = null,
    @param:Json(name = "strStatus") val status: String? = null,
    @param:Json(name = "strProgress") val progress: String? = null,
    @param:Json(name = "strTimestamp") val timestamp: String? = null
)
