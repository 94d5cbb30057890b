/*
 * Describes a match's periods as read from JSON: an optional label, the period names, and one
 * value list per side.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchPeriodsDto(
    @Json(name = "label") val label: String? = null,
    @Json(name = "names") val names: List<String> = emptyList(),
    @Json(name = "home") val home: List<String?> = emptyList(),
    @Json(name = "away") val away: List<String?> = emptyList(),
)
