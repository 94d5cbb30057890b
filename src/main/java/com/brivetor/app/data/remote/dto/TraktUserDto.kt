/*
 * Holds a user's username and name, either of which may be null or absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserDto(
    @Json(name = "username")
    val username: String?,
    @Json(name = "name")
    val name: String?,
)
