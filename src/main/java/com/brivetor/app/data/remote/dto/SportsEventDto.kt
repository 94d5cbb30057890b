/*
 * Holds one sports event parsed from a remote JSON payload, mapping the payload's prefixed keys to
 * shorter Kotlin property names through Moshi's Json annotations.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this class's adapter at compile time. Every property is a nullable String
 * that defaults to null, so a missing key becomes null instead of failing the parse. Values that
 * look numeric, such as scores and ids, stay as text, and callers must convert them.
 */
@JsonClass(generateAdapter = true)
data class SportsEventDto(
    @Json(name = "idEvent") val id: String? = null,
    @Json(name = "strEvent") val name: String? = null,
    @Json(name = "strSport") val sport: String? = null,
    @Json(name = "strLeague") val league: String? = null,
    @Json(name = "idLeague") val leagueId: String? = null,
    @Json(name = "strLeagueBadge") val leagueBadge: String? = null,
    @Json(name = "strHomeTeam") val homeTeam: String? = null,
    @Json(name = "strAwayTeam") val awayTeam: String? = null,
    @Json(name = "strHomeTeamBadge") val homeBadge: String? = null,
    @Json(name = "strAwayTeamBadge") val awayBadge: String? = null,
    @Json(name = "intHomeScore") val homeScore: String? = null,
    @Json(name = "intAwayScore") val awayScore: String? = null,
    @Json(name = "strTimestamp") val timestamp: String? = null,
    @Json(name = "dateEvent") val date: String? = null,
    @Json(name = "strTime") val time: String? = null,
    @Json(name = "strStatus") val status: String? = null,
    @Json(name = "strCountry") val country: String? = null,
    @Json(name = "strThumb") val thumb: String? = null,
    @Json(name = "idHomeTeam") val homeTeamId: String? = null,
    @Json(name = "idAwayTeam") val awayTeamId: String? = null,
    @Json(name = "strVenue") val venue: String? = null,
    @Json(name = "strDescriptionEN") val description: String? = null
)
