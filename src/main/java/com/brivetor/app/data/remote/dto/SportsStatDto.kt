package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One statistic row. `intHome`/`intAway` hold the home / away values (as strings). */
@JsonClass(generateAdapter = true)
data class SportsStatDto(
    @Json(name = "strStat") val name: String? = null,
    @Json(name = "intHome") val home: String? = null,
    @Json(name = "intAway") val away: String? = null,
)
