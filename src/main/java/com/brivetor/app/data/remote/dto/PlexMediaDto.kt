/*
 * Media entry whose JSON "Part" array maps to parts, null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexMediaDto(
    @Json(name = "Part") val parts: List<PlexPartDto>?,
)
