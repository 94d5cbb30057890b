/*
 * Holds one entry of the detail's ratings list, a source name and a value. The value is a Double,
 * so it can take fractional numbers.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MdbListRatingDto(
    @Json(name = "source") val source: String? = null,
    @Json(name = "value") val value: Double? = null,
)
