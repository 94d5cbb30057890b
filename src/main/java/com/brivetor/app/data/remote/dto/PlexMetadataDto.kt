/*
 * Holds one metadata item as the JSON gives it, with every property nullable so any key may be
 * missing without failing the parse. The @Json names fix the exact, case-sensitive keys and map
 * the capitalised "Genre" and "Media" arrays to genres and media.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexMetadataDto(
    @Json(name = "ratingKey") val ratingKey: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "summary") val summary: String?,
    @Json(name = "year") val year: Int?,
    @Json(name = "originallyAvailableAt") val originallyAvailableAt: String?,
    @Json(name = "addedAt") val addedAt: Long?,
    @Json(name = "audienceRating") val audienceRating: Float?,
    @Json(name = "rating") val rating: Float?,
    @Json(name = "thumb") val thumb: String?,
    @Json(name = "parentIndex") val parentIndex: Int?,
    @Json(name = "index") val index: Int?,
    @Json(name = "duration") val duration: Long?,
    @Json(name = "Genre") val genres: List<PlexTagDto>?,
    @Json(name = "Media") val media: List<PlexMediaDto>?,
)
