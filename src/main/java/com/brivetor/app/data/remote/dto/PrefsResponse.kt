package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Response carrying a preferences payload. */
@JsonClass(generateAdapter = true)
data class PrefsResponse(
    @Json(name = "ok")
    val ok: Boolean = false,
    @Json(name = "payload")
    val payload: String? = null,
    @Json(name = "updatedAtMillis")
    val updatedAtMillis: Long = 0,
)
