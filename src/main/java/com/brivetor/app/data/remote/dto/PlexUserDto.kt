package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are nullable, so a user with only a username or only a title still parses.
 */
@JsonClass(generateAdapter = true)
data class PlexUserDto(
    @Json(name = "username") val username: String?,
    @Json(name = "title") val title: String?
)
