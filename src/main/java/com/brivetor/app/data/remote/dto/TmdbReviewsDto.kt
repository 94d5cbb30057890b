/*
 * Wraps the review list; a missing results key yields an empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbReviewsDto(
    @Json(name = "results") val results: List<TmdbReviewDto> = emptyList()
)
