package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A named standings table.
 */
@JsonClass(generateAdapter = true)
data class MatchTableDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "rows") val rows: List<MatchTableRowDto> = emptyList(),
)
