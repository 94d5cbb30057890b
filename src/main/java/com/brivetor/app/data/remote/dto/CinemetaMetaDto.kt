package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One title of a Cinemeta meta answer. Only id is required; genres and cast default to empty.
 */
@JsonClass(generateAdapter = true)
data class CinemetaMetaDto(
    @Json(name = "id") val id: String,
    @Json(name = "type") val type: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "background") val background: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "imdbRating") val imdbRating: String? = null,
    @Json(name = "releaseInfo") val releaseInfo: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList(),
    @Json(name = "cast") val cast: List<String> = emptyList(),
    @Json(name = "runtime") val runtime: String? = null,
)
