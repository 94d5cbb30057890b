/*
 * Describes one TVmaze show as Moshi reads it; every field is nullable and defaults to null, so
 * any key may be absent or null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvmazeShowDto(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "premiered") val premiered: String? = null,
    @Json(name = "rating") val rating: TvmazeRatingDto? = null,
    @Json(name = "image") val image: TvmazeImageDto? = null,
    @Json(name = "summary") val summary: String? = null
)
