/*
 * Holds one timeline entry read from JSON as five nullable strings, including intTime, which is
 * kept as a String in minute rather than as a number.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportsTimelineDto(
    @Json(name = "strTimeline") val kind: String? = null,
    @Json(name = "strTimelineDetail") val detail: String? = null,
    @Json(name = "strPlayer") val player: String? = null,
    @Json(name = "strTeam") val team: String? = null,
    @Json(name = "intTime") val minute: String? = null,
)
