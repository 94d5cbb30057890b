/*
 * Holds one team record read from JSON, mapping each JSON key in the @Json annotations to a
 * nullable string property that defaults to null when the key is absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportsTeamDto(
    @Json(name = "strTeam") val name: String? = null,
    @Json(name = "strBadge") val badge: String? = null,
    @Json(name = "strFanart1") val fanart1: String? = null,
    @Json(name = "strFanart2") val fanart2: String? = null,
    @Json(name = "strBanner") val banner: String? = null,
    @Json(name = "strStadiumThumb") val stadium: String? = null,
    @Json(name = "strDescriptionEN") val description: String? = null,
)
