/*
 * Holds one series entry decoded from JSON with Moshi. Every field is nullable. Only name and
 * seriesId have no default, so they must always be passed to the constructor. The two date keys,
 * releaseDate and release_date, are kept in separate fields.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeriesDto(
    @Json(name = "num") val num: Int? = null,
    @Json(name = "name") val name: String?,
    @Json(name = "series_id") val seriesId: Int?,
    @Json(name = "cover") val cover: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "genre") val genre: String? = null,
    @Json(name = "releaseDate") val releaseDate: String? = null,
    @Json(name = "release_date") val releaseDateSnake: String? = null,
    @Json(name = "last_modified") val lastModified: String? = null,
)
