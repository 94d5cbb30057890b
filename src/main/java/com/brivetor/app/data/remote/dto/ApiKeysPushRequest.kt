/*
 * Request body pairing a token string with an ApiKeysDto, written as token and keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiKeysPushRequest(
    @param:Json(name = "token") val token: String,
    @param:Json(name = "keys") val keys: ApiKeysDto,
)
