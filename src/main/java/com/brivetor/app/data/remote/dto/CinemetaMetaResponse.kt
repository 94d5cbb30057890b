package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wrapper around the `meta` object of a single-title response.
 */
@JsonClass(generateAdapter = true)
data class CinemetaMetaResponse(
    @Json(name = "meta") val meta: CinemetaMetaDto? = null,
)
