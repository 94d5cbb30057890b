/*
 * Holds an access token string and a user object read from the JSON keys AccessToken and User.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaServerAuthDto(
    @param:Json(name = "AccessToken") val accessToken: String?,
    @param:Json(name = "User") val user: MediaServerUserDto?
)
