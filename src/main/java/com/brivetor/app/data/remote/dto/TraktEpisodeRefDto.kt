package com.brivetor.app.data.remote.dto

import e3.Json
import e3.JsonClass

/**
 * Either value may be null, and neither has a default.
 */
@JsonClass(generateAdapter = true)
data class TraktEpisodeRefDto(
    @Json(name = "season") val season: Int?,
    @Json(name = "number") val number: Int?,
)
