/*
 * Pairs a leader category with optional home and away player entries; every field is null when
 * absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchLeaderDto(
    @Json(name = "category") val category: String? = null,
    @Json(name = "home") val home: MatchLeaderPlayerDto? = null,
    @Json(name = "away") val away: MatchLeaderPlayerDto? = null,
)
