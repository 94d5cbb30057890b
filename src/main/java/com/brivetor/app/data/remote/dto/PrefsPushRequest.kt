package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Request body for pushing a preferences payload. */
@JsonClass(generateAdapter = true)
data class PrefsPushRequest(
    @Json(name = "token")
    val token: String,
    @Json(name = "payload")
    val payload: String,
    @Json(name = "updatedAtMillis")
    val updatedAtMillis: Long,
)
