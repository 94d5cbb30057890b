/*
 * Holds two optional strings, read from the keys medium and original, each null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TvmazeImageDto(
    @Json(name = "medium") val medium: String? = null,
    @Json(name = "original") val original: String? = null,
)
