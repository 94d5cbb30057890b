/*
 * Describes a named group table with column headers and its rows, each list defaulting to empty.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchGroupTableDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "columns") val columns: List<String> = emptyList(),
    @Json(name = "rows") val rows: List<MatchGroupRowDto> = emptyList(),
)
