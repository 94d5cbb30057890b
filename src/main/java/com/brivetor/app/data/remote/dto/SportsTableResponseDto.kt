package com.brivetor.app.data.remote.dto

import moshi.Json
import moshi.JsonClass

/** Envelope: `{ "table": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsTableResponseDto(
    @Json(name = "table") val table: List<SportsTableRowDto>? = null,
)
