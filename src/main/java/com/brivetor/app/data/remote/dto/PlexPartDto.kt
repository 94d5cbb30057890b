/*
 * Part entry carrying only its nullable "key" string from JSON.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexPartDto(
    @Json(name = "key") val key: String?,
)
