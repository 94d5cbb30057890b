/*
 * Holds one video-on-demand entry from a JSON stream list, mapping its snake_case and camelCase
 * keys onto Kotlin properties, with every value allowed to be null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only name and streamId lack defaults, so the other nine keys can be missing from the JSON
 * without affecting construction.
 */
@JsonClass(generateAdapter = true)
data class XtreamVodStreamDto(
    @Json(name = "num") val num: Int? = null,
    @Json(name = "name") val name: String?,
    @Json(name = "stream_id") val streamId: Int?,
    @Json(name = "stream_icon") val streamIcon: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "container_extension") val containerExtension: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "genre") val genre: String? = null,
    @Json(name = "releaseDate") val releaseDate: String? = null,
    @Json(name = "added") val added: String? = null
)
