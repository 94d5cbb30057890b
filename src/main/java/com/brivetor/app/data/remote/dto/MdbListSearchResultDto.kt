/*
 * One search result with a title, year, type and nested ids, all nullable and null by default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MdbListSearchResultDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "ids") val ids: MdbListSearchIdsDto? = null
)
