/*
 * Holds an optional average rating from the key average, null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvmazeRatingDto(
    @Json(name = "average") val average: Double? = null,
)
