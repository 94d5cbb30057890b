/*
 * Carries one play-by-play event from JSON: its period and clock, the side, the kind, its text and
 * both scores, each of which may be absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchPlayDto(
    @Json(name = "period") val period: String? = null,
    @Json(name = "clock") val clock: String? = null,
    @Json(name = "side") val side: String? = null,
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "homeScore") val homeScore: Int? = null,
    @Json(name = "awayScore") val awayScore: Int? = null,
)
