/*
 * Moshi maps a title's detail JSON into this class. Every field is nullable and defaults to null,
 * so a missing key parses without failing. The genres and ratings keys hold lists of nested DTOs.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi's codegen build this class's adapter at compile time instead of
 * using reflection.
 */
@JsonClass(generateAdapter = true)
data class MdbListDetailDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "score_average") val scoreAverage: Int? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "certification") val certification: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "ids") val ids: MdbListSearchIdsDto? = null,
    @Json(name = "genres") val genres: List<MdbListGenreDto>? = null,
    @Json(name = "ratings") val ratings: List<MdbListRatingDto>? = null,
)
