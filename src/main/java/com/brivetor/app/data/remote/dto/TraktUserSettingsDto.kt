/*
 * Wraps an optional user object; a missing or null user leaves the field null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserSettingsDto(
    @Json(name = "user")
    val user: TraktUserDto?,
)
