package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One title of a Cinemeta catalog page. Read reflectively. */
@JsonClass(generateAdapter = false)
data class CinemetaItemDto(
    @Json(name = "id") val id: String,
    @Json(name = "type") val type: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "releaseInfo") val releaseInfo: String? = null,
)
