/*
 * Holds one watched season: its number and, when present, its episodes, which default to null when
 * absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktWatchedSeasonDto(
    @Json(name = "number") val number: Int?,
    @Json(name = "episodes") val episodes: List<TraktWatchedEpisodeDto>? = null,
)
