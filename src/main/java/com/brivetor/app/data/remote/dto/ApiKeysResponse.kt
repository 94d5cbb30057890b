package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response carrying the API keys.
 *
 * **keys:** tmdb, omdb, tvmaze, mdblist, subdl, subsource.
 */
@JsonClass(generateAdapter = true)
data class ApiKeysResponse(
    @param:Json(name = "ok") val ok: Boolean = false,
    @param:Json(name = "keys") val keys: ApiKeysDto = ApiKeysDto(),
)
