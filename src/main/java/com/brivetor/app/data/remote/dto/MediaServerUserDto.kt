/*
 * Identifies a media server user by Id and Name, both nullable and mapped by a Moshi adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaServerUserDto(
    @Json(name = "Id") val id: String?,
    @Json(name = "Name") val name: String?,
)
