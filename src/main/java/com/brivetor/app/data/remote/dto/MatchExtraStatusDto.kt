/*
 * Holds a match's state, detail text and completion flag; completed falls back to false when
 * missing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchExtraStatusDto(
    @Json(name = "state") val state: String? = null,
    @Json(name = "detail") val detail: String? = null,
    @Json(name = "completed") val completed: Boolean = false,
)
