/*
 * Holds one rating read from capitalized Source and Value keys, both nullable strings.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OmdbRatingDto(
    @Json(name = "Source") val source: String? = null,
    @Json(name = "Value") val value: String? = null
)
