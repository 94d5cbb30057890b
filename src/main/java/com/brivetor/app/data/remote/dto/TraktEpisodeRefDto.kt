/*
 * Holds a season and an episode number, either of which may be null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktEpisodeRefDto(
    @Json(name = "season") val season: Int?,
    @Json(name = "number") val number: Int?,
)
