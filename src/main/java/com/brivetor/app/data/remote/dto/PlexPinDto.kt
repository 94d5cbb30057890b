package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so a missing or null key gives null instead of a read failure.
 */
@JsonClass(generateAdapter = true)
data class PlexPinDto(
    @Json(name = "id") val id: Long?,
    @Json(name = "code") val code: String?,
    @Json(name = "authToken") val authToken: String?,
    @Json(name = "expiresIn") val expiresIn: Int?
)
