package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The tag field reads the JSON name tag and is null when absent.
 */
@JsonClass(generateAdapter = true)
data class PlexTagDto(
    @Json(name = "tag") val tag: String?
)
