/*
 * Holds the four token fields, all non-null. Its adapter throws when any of them is absent or JSON
 * null, so no field has a default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktTokenDto(
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "refresh_token")
    val refreshToken: String,
    @Json(name = "expires_in")
    val expiresIn: Long,
    @Json(name = "created_at")
    val createdAt: Long,
)
