/*
 * Holds a genre's optional name, defaulting to null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbGenreDto(
    @Json(name = "name") val name: String? = null
)
