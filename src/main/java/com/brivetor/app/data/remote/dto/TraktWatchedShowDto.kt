package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * show has no default. The other two fields fall back to null when absent.
 */
@JsonClass(generateAdapter = true)
data class TraktWatchedShowDto(
    @Json(name = "show") val show: TraktTitleDto?,
    @Json(name = "last_watched_at") val lastWatchedAt: String? = null,
    @Json(name = "seasons") val seasons: List<TraktWatchedSeasonDto>? = null,
)
