/*
 * Wraps the optional "search" list of MdbListSearchResultDto items, null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MdbListSearchResponseDto(
    @Json(name = "search") val search: List<MdbListSearchResultDto>? = null
)
