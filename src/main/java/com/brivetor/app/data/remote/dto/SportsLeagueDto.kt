/*
 * Holds one league record read from JSON, mapping keys such as strLeague and strDescriptionEN onto
 * 13 nullable String properties.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Tells Moshi to use a dedicated adapter class for this type. Because every property defaults to
 * null, any subset of keys decodes, and formedYear stays a String.
 */
@JsonClass(generateAdapter = true)
data class SportsLeagueDto(
    @Json(name = "strLeague") val name: String? = null,
    @Json(name = "strSport") val sport: String? = null,
    @Json(name = "strCurrentSeason") val currentSeason: String? = null,
    @Json(name = "strCountry") val country: String? = null,
    @Json(name = "intFormedYear") val formedYear: String? = null,
    @Json(name = "strWebsite") val website: String? = null,
    @Json(name = "strBadge") val badge: String? = null,
    @Json(name = "strLogo") val logo: String? = null,
    @Json(name = "strBanner") val banner: String? = null,
    @Json(name = "strPoster") val poster: String? = null,
    @Json(name = "strFanart1") val fanart1: String? = null,
    @Json(name = "strFanart2") val fanart2: String? = null,
    @Json(name = "strDescriptionEN") val description: String? = null,
)
