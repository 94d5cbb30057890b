package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Envelope: `{ "table": [...] }`. */
@JsonClass(generateAdapter = true)
data class SportsTableResponseDto(
    @Json(name = "table") val table: List<SportsTableRowDto>? = null,
)
