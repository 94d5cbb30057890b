package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One team row in a standings table.
 */
@JsonClass(generateAdapter = true)
data class MatchTableRowDto(
    @Json(name = "rank") val rank: Int? = null,
    @Json(name = "team") val team: String? = null,
    @Json(name = "played") val played: String? = null,
    @Json(name = "won") val won: String? = null,
    @Json(name = "drawn") val drawn: String? = null,
    @Json(name = "lost") val lost: String? = null,
    @Json(name = "difference") val difference: String? = null,
    @Json(name = "points") val points: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "playing") val playing: Boolean = false,
)
