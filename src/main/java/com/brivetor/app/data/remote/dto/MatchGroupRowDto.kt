/*
 * Holds one row of a group table: team, logo, a playing flag and its cell values, with defaults
 * for absent keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchGroupRowDto(
    @Json(name = "team") val team: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "playing") val playing: Boolean = false,
    @Json(name = "values") val values: List<String?> = emptyList(),
)
