package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One entry of the `events` list of [MatchExtraDto]. */
@JsonClass(generateAdapter = true)
data class MatchExtraEventDto(
    @Json(name = "minute") val minute: String? = null,
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "side") val side: String? = null,
    @Json(name = "player") val player: String? = null,
    @Json(name = "other") val other: String? = null,
)
