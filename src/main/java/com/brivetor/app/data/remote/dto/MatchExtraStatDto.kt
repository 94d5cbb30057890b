package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A single label/home/away stat row. */
@JsonClass(generateAdapter = true)
data class MatchExtraStatDto(
    @Json(name = "key") val key: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "home") val home: String? = null,
    @Json(name = "away") val away: String? = null,
)
