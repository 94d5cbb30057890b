/*
 * Holds one entry of the detail's genres list, which carries only a title.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MdbListGenreDto(
    @Json(name = "title") val title: String? = null,
)
