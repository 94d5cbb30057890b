package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Home and away score of a match; both may be missing. */
@JsonClass(generateAdapter = true)
data class MatchExtraScoreDto(
    @Json(name = "home") val home: Int? = null,
    @Json(name = "away") val away: Int? = null,
)
